// Stand-in for the host runtime's uni.env: the app's paths.
package io.dcloud.uniapp.extapi

import io.dcloud.uts.UTSAndroid

@Suppress("ClassName")
object env {
	// The app's cache directory, an absolute path.
	val CACHE_PATH: String get() = UTSAndroid.getAppContext()!!.cacheDir.absolutePath
}
