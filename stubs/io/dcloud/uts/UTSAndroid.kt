// Stand-in for the host runtime's UTSAndroid: the host's view of Android.
package io.dcloud.uts

import android.app.Activity
import java.io.File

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
}
