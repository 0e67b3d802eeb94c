// Stand-in for the host runtime's UTSAndroid: the host's view of Android.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import java.io.File

object UTSAndroid {
	// The activity that the host has current; the host (an example or a test) sets it.
	var currentActivity: Activity? = null

	fun getUniActivity(): Activity? = currentActivity

	// Where the app's own files ("static/...") lie; the host sets it.
	var appResourceRoot: String = File("src/main/assets").absolutePath

	// URLs and existing absolute paths stay, "file://" is dropped; an app path ("/static/a.png", "static/a.png")
	// is under the app's own files.
	fun convert2AbsFullPath(path: String): String = when {
		path.startsWith("file://") -> path.substring(7)
		path.startsWith("http://") || path.startsWith("https://") -> path
		File(path).isAbsolute && File(path).exists() -> path
		else -> File(appResourceRoot, path.removePrefix("/")).absolutePath
	}

	fun getAppContext(): Context? = currentActivity?.applicationContext

	// The app's id: its application id (package name).
	fun getAppId(): String = getAppContext()?.packageName ?: ""

	// The Java class of a value, primitive for a boxed number or boolean, as reflection wants it.
	fun getJavaClass(input: Any): Class<*> = input.javaClass.kotlin.javaPrimitiveType ?: input.javaClass

	// Asks Android for the permissions not granted yet and answers from what is granted now.
	fun requestSystemPermission(context: Activity, requestPermission: UTSArray<String>, success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit, fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit) {
		val granted = UTSArray(requestPermission.filter { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
		if (granted.size == requestPermission.size) {
			success(true, granted)
			return
		}
		context.requestPermissions(requestPermission.filter { it !in granted }.toTypedArray(), 0)
		if (granted.isEmpty()) fail(false, granted) else success(false, granted)
	}

	// A value's type name, as JS typeof.
	fun `typeof`(value: Any?): String = when (value) {
		is String -> "string"
		is Number -> "number"
		is Boolean -> "boolean"
		is Function<*> -> "function"
		else -> "object"
	}

	fun checkSystemPermissionGranted(context: Activity, permissions: UTSArray<String>): Boolean =
		permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

	fun getTopPageActivity(): Activity? = currentActivity

	// A content URI for the file under the app's file provider authority.
	fun getFileProviderUri(file: File): Uri = Uri.Builder().scheme("content").authority(getAppContext()!!.packageName + ".fileprovider").path(file.absolutePath).build()

	// "main" runs tasks on the main looper, any other name on one background thread.
	fun getDispatcher(name: String?): UTSTaskDispatcher = UTSTaskDispatcher(name)
}
