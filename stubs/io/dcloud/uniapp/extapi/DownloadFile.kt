// Stand-in for the host runtime's uni.downloadFile: fetches the URL (http, https or file) on a thread of its own
// and saves it under the cache path, at filePath when given (taken as under the cache path unless it already is),
// else under a name of its own; success gets the saved file's absolute path on the main looper.
package io.dcloud.uniapp.extapi

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import uts.sdk.modules.DCloudUniNetwork.DownloadFileOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileSuccess

fun downloadFile(options: DownloadFileOptions) {
	val cache = env.CACHE_PATH
	val path = options.filePath
	val file = when {
		path == null -> File(cache, "uni-download/" + UUID.randomUUID() + "-" + options.url.substringAfterLast('/'))
		path.startsWith(cache) -> File(path)
		else -> File(cache, path)
	}
	// No fail or complete callback is ever called here, not even when the download fails, while
	// uni.downloadFile reports a failed download through fail.
	Thread {
		try {
			val connection = URL(options.url).openConnection()
			if (connection is HttpURLConnection && connection.responseCode !in 200..299) return@Thread
			file.parentFile?.mkdirs()
			connection.getInputStream().use { input -> file.outputStream().use { input.copyTo(it) } }
			Handler(Looper.getMainLooper()).post { options.success?.invoke(DownloadFileSuccess(file.absolutePath)) }
		} catch (e: Exception) {
			// an unreachable or malformed URL downloads nothing
		}
	}.start()
}
