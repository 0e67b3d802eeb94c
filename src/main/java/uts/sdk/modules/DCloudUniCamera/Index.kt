/*
 * Finds the camera on the current page and wraps it in a camera context, checks error codes
 * against a known table, and keeps one shared scanner. The native element is looked up by a fixed
 * id, first on dialog pages and then on the page itself. Its ancestors are then walked to find the
 * camera element, and any failed step yields null.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo

import kotlin.jvm.JvmField

val UniCameraErrorSubject: String = "uni-camera"
val CameraErrorCodes: Map<Number, String> = Map(
	_uA(
		_uA<Any>(2003002, "permission denied"),
		_uA<Any>(2003003, "take photo failed"),
		_uA<Any>(2003004, "camera is disabled"),
		_uA<Any>(2003005, "camera is in use"),
		_uA<Any>(2003006, "camera fatal error"),
		_uA<Any>(2003007, "video path is empty"),
		_uA<Any>(2003008, "recording failed"),
		_uA<Any>(2003009, "the application enters the background"),
		_uA<Any>(2003100, "system error"),
		_uA<Any>(2003101, "compress video fail"),
	)
)

/**
 * Known codes pass through unchanged, so 2003005 stays 2003005, while 12345 becomes 2003100.
 */
fun getErrcode(errCode: Number): Number {
	val res = CameraErrorCodes.get(errCode)
	if (res == null) {
		// unknown codes are reported as "system error"
		return 2003100
	} else {
		return errCode
	}
}

val createCameraContext: () -> CameraContext? = fun(): CameraContext? {
	val nativeCamera = getNativeCameraElement()
	if (nativeCamera == null) {
		return null
	}
	if (nativeCamera !is IUniNativeElement) {
		return null
	}
	val camera = resolveCameraElement(nativeCamera)
	if (camera == null) {
		return null
	}
	return CameraContextImpl(camera)
}
/**
 * Process-wide scanner that initAndroidScanner sets and getAndroidScanner reads. It stays null
 * until it is set.
 */
@JvmField
var androidScanner: AndroidScanner? = null

fun initAndroidScanner(scanner: AndroidScanner) {
	androidScanner = scanner
}

fun getAndroidScanner(): AndroidScanner? {
	return androidScanner
}

/**
 * The walk starts at the parent, so the given element itself is never returned. A null input, or
 * no camera ancestor, gives null.
 */
fun resolveCameraElement(element: UniElement?): UniCameraElement? {
	var parent = element?.parentElement
	while (parent != null) {
		if (parent is UniCameraElement) {
			return parent
		}
		parent = parent.parentElement
	}
	return null
}

fun getNativeCameraElement(): UniElement? {
	val curPage = getCurrentPage()
	if (curPage == null) {
		return null
	}
	var nativeCamera: UniElement? = null
	// dialog pages are searched from the topmost one down
	if (curPage.`$systemDialogPages` != null && curPage.`$systemDialogPages`!!.length > 0) {
		// With three dialog pages, this checks indexes 2, 1, then 0.
		var i: Int = curPage.`$systemDialogPages`!!.length.toInt() - 1
		while (i >= 0) {
			val page = curPage.`$systemDialogPages`!![i] as UniDialogPage?
			if (page != null) {
				val element = page.getElementById("uni-camera-bW5hdGl2ZS1jYW1lcmE=")
				if (element != null) {
					nativeCamera = element
					break
				}
			}
			i--
		}
	}
	if (nativeCamera == null) {
		// Falls back to the page's own element lookup. Any null link in the chain leaves the
		// result null.
		nativeCamera = curPage.`$el`?.page?.getElementById?.invoke("uni-camera-bW5hdGl2ZS1jYW1lcmE=")
	}
	return nativeCamera
}
