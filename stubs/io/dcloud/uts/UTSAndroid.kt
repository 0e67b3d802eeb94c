// Stand-in for the host runtime's UTSAndroid: the host's view of Android.
package io.dcloud.uts

import android.app.Activity
import java.io.File
import android.content.Context
import android.content.pm.PackageManager

object UTSAndroid {
	// The activity that the host has current; the host (an example or a test) sets it.
	var currentActivity: Activity? = null

	fun getUniActivity(): Activity? = currentActivity

	// Where the app's own files ("static/...") lie; the host sets it.
	var appResourceRoot: String = File("src/main/assets").absolutePath

	// An app path ("/static/a.png", "static/a.png") as an absolute file path; an absolute file path stays.
	fun convert2AbsFullPath(path: String): String {
		val file = File(path)
		if (file.isAbsolute && file.exists()) return path
		return File(appResourceRoot, path.removePrefix("/")).absolutePath
	}

	fun getAppContext(): Context? = currentActivity?.applicationContext

	// Answers at once from what the system has granted: success with all of them, else fail with the granted ones.
	fun requestSystemPermission(activity: Activity, permissions: UTSArray<String>, success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit, fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit) {
		val granted = UTSArray(permissions.filter { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
		if (granted.size == permissions.size) {
			success(true, granted)
		} else {
			fail(false, granted)
		}
	}
}
