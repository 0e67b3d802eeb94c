// Stand-in for the host runtime's UTSAndroid: the host's view of Android.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.io.File

object UTSAndroid {
	// The activity that the host has current; the host (an example or a test) sets it.
	var currentActivity: Activity? = null

	fun getUniActivity(): Activity? = currentActivity

	fun getAppContext(): Context? = currentActivity?.applicationContext

	fun getTopPageActivity(): Activity? = currentActivity

	// A content URI for the file under the app's file provider authority.
	fun getFileProviderUri(file: File): Uri = Uri.Builder().scheme("content").authority(getAppContext()!!.packageName + ".fileprovider").path(file.absolutePath).build()

	// URLs and absolute paths stay, "file://" is dropped; other paths are under the app's files.
	fun convert2AbsFullPath(path: String): String = when {
		path.startsWith("file://") -> path.substring(7)
		path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/") -> path
		else -> File(getAppContext()!!.filesDir, path).path
	}

	fun getDispatcher(name: String?): UTSTaskDispatcher = UTSTaskDispatcher(name)
}
