/*
 * Robolectric tests for the camera component. Each test renders UniCameraComponentClass on a
 * UniPage over a shadow back camera (id 0) and front camera (id 1), records every initdone, stop,
 * error and scancode event, and checks the shadow camera's state. The tests cover props, native
 * stops and errors mapped to codes, release and reopen across the page and app lifecycle,
 * takePhoto through createCameraContext, and scan frames held back until a delay has passed. Pages
 * and the scanner are held module-wide, so tearDown unmounts every page and clears androidScanner.
 */
package uts.sdk.modules.DCloudUniCamera

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import io.dcloud.uniapp.framework.hideApp
import io.dcloud.uniapp.framework.hidePage
import io.dcloud.uniapp.framework.showApp
import io.dcloud.uniapp.framework.showPage
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CameraTest {
	private lateinit var activity: Activity
	private lateinit var page: UniPage
	private val events = mutableListOf<UniCustomEvent<*>>()

	@Before
	fun setUp() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
		ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
		page = UniPage(activity)
	}

	@After
	fun tearDown() {
		UniPage.pages.toList().forEach { it.unmount() }
		androidScanner = null
	}

	private fun show(on: UniPage = page, vararg props: Pair<String, Any?>) {
		// Builds onInitdone, onStop, onError and onScancode handlers that append to events, then
		// idles the main looper so anything posted during render runs before the asserts.
		val listeners = listOf("initdone", "stop", "error", "scancode").map { "on" + it.replaceFirstChar { c -> c.uppercase() } to { e: UniCustomEvent<*> -> events.add(e); Unit } }
		on.render(_cV(UniCameraComponentClass, _uM(*props, *listeners.toTypedArray())))
		ShadowLooper.idleMainLooper()
	}

	private fun grant() = shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
	private fun element(on: UniPage = page) = on.root.children[0] as UniCameraElement
	/**
	 * Each read goes through the current element, so after a reopen it yields the new Camera.
	 */
	private val camera get() = element().cameraInstance!!.camera!!
	private val native get() = element().children[0]
	/**
	 * Stop events carry a UniCameraStopEventDetail and error events a UniCameraErrorEventDetail;
	 * either way only errCode is kept, in event order.
	 */
	private fun codes(type: String) = events.filter { it.type == type }.map { (it.detail as? UniCameraStopEventDetail)?.errCode ?: (it.detail as UniCameraErrorEventDetail).errCode }

	@Test
	fun mountOpensTheCameraAppliesPropsAtStartAndOnChangeAndReportsInitDone() {
		grant()
		// Zoom parameters are seeded before mount; initdone is then expected to report maxZoom 1.
		Camera.open(0).parameters.apply { set("zoom-supported", "true"); set("max-zoom", 1); set("zoom-ratios", "100,320") }
		show(page, "devicePosition" to "front", "flash" to "on", "photoResolution" to "high")
		// devicePosition front opens id 1; flash on and photoResolution high give flash mode on,
		// an 800-wide picture and a 640-wide preview.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId())
		assertTrue(shadowOf(camera).isPreviewing)
		assertEquals("on", camera.parameters.flashMode)
		assertEquals(800, camera.parameters.pictureSize.width)
		assertEquals(640, camera.parameters.previewSize.width)
		assertEquals(1, (events.single { it.type == "initdone" }.detail as UniCameraInitDoneEventDetail).maxZoom)
		// Changing props on the mounted camera reopens id 0, turns flash off, and frameSize small
		// narrows the preview to 320.
		show(page, "devicePosition" to "back", "flash" to "off", "frameSize" to "small")
		assertEquals(0, ShadowCamera.getLastOpenedCameraId())
		assertEquals("off", camera.parameters.flashMode)
		assertEquals(320, camera.parameters.previewSize.width)
		// With no camera infos left, switching position gives exactly one stop event, code
		// 2003004; none came earlier.
		ShadowCamera.clearCameraInfo()
		show(page, "devicePosition" to "front")
		assertEquals(listOf<Number>(2003004), codes("stop"))
	}

	@Test
	fun nativeStopAndErrorMapToCodesAndLifecycleStopsResumesAndReleases() {
		// Without the camera permission, mount reports error 2003002.
		show()
		assertEquals(listOf<Number>(2003002), codes("error"))
		events.clear()
		grant()
		page.unmount()
		page = UniPage(activity)
		show()
		val first = camera
		// Calls the Camera's registered error callback directly with CAMERA_ERROR_EVICTED; the
		// camera must then be released.
		ReflectionHelpers.getField<Camera.ErrorCallback>(first, "mErrorCallback").onError(Camera.CAMERA_ERROR_EVICTED, first)
		ShadowLooper.idleMainLooper()
		assertTrue(shadowOf(first).isReleased)
		// Together with the evicted callback, these five stop messages, including a null one, give
		// the six stop codes checked below, in that order.
		for (msg in listOf("camera fatal error", "the application enters the background", "camera is disabled", "other", null)) {
			native.dispatchEvent(UniNativeViewEvent("stop", _uO("error" to msg)))
		}
		// Native error events are mapped too: this message gives error code 2003100.
		native.dispatchEvent(UniNativeViewEvent("error", _uO("error" to "camera is in use")))
		assertEquals(listOf<Number>(2003005, 2003006, 2003009, 2003004, 2003100, 2003100), codes("stop"))
		assertEquals(listOf<Number>(2003100), codes("error"))
		events.clear()
		show()
		showPage(page)
		val second = camera
		assertTrue(shadowOf(second).isPreviewing)
		// Hiding the app stops the camera with 2003009 and releases it; showing the page again
		// opens a new, previewing Camera.
		hideApp()
		assertEquals(listOf<Number>(2003009), codes("stop"))
		assertTrue(shadowOf(second).isReleased)
		showPage(page)
		val third = camera
		assertTrue(shadowOf(third).isPreviewing)
		page.unmount()
		assertTrue(shadowOf(third).isReleased)
		// After unmount no camera element is left, so no context is returned.
		assertNull(createCameraContext())
	}

	@Test
	fun takePhotoWritesAFileOrFailsWithACodeAndDialogPagesComeFirst() {
		// Nothing is rendered yet, so there is no context; getErrcode turns 42 into 2003100.
		assertNull(createCameraContext())
		assertEquals(2003100, getErrcode(42))
		grant()
		show()
		val results = mutableListOf<Any>()
		val options = CameraContextTakePhotoOptions(success = { results.add(it) }, fail = { results.add(it) }, complete = { results.add(it) })
		// Success and complete receive the same result object, and its tempImagePath names a file
		// that exists.
		createCameraContext()!!.takePhoto(options)
		val path = (results[0] as CameraContextTakePhotoResult).tempImagePath!!
		assertTrue(File(path).exists())
		assertEquals(results[0], results[1])
		hidePage(page)
		results.clear()
		// On a hidden page, takePhoto fails with 2003003 and "take photo failed", and complete
		// receives that same fail object.
		createCameraContext()!!.takePhoto(options)
		val fail = results[0] as CameraContextFail
		assertEquals(2003003, fail.errCode)
		assertEquals("take photo failed", fail.errMsg)
		assertEquals(fail, results[1])
		// A dialog page over the hidden page gets its own camera, and createCameraContext now
		// picks that one, so takePhoto succeeds again.
		val dialog = UniDialogPage(activity, page)
		show(dialog)
		results.clear()
		createCameraContext()!!.takePhoto(options)
		assertTrue(results[0] is CameraContextTakePhotoResult)
		val dialogCamera = element(dialog).cameraInstance!!
		// App hide and show also drive the dialog's camera: hide clears it, and show brings back a
		// previewing one.
		hideApp()
		assertNull(dialogCamera.camera)
		showApp()
		assertTrue(shadowOf(dialogCamera.camera).isPreviewing)
	}

	@Test
	fun scanCodeModeSendsFramesToTheScannerOnceInitIsDoneAndEmitsOnlyStatusOne() {
		val frames = mutableListOf<Int>()
		// Scanner stub: records each frame's width and reports status 1 only when the first byte
		// is 1.
		initAndroidScanner(object : AndroidScanner {
			override fun scan(data: ByteArray, width: Int, height: Int, callBack: ICallBack) {
				frames.add(width)
				callBack.callback("scancode", _uO("scanCodeStatus" to (if (data[0] == 1.toByte()) "1" else "0"), "scanType" to "QR_CODE",
					"result" to "hello", "rawData" to "aGVsbG8=", "charset" to "UTF-8", "scanArea" to _uA<Number>(1, 2, 3, 4)))
			}
		})
		grant()
		show(page, "mode" to "scanCode")
		// This frame comes before the main looper has advanced 600 ms, so it never reaches the
		// scanner.
		shadowOf(camera).invokePreviewCallback(byteArrayOf(1))
		assertTrue(frames.isEmpty())
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
		// Both later frames reach the scanner at width 640, but only the status-1 result becomes a
		// scancode event.
		shadowOf(camera).invokePreviewCallback(byteArrayOf(1))
		shadowOf(camera).invokePreviewCallback(byteArrayOf(0))
		ShadowLooper.idleMainLooper()
		assertEquals(listOf(640, 640), frames)
		val detail = events.single { it.type == "scancode" }.detail as UniCameraScanCodeEventDetail
		// The detail renames scanType to type and charset to charSet; result, rawData and scanArea
		// keep their names.
		assertEquals(listOf("QR_CODE", "hello", "aGVsbG8=", "UTF-8", listOf<Number>(1, 2, 3, 4)), listOf(detail.type, detail.result, detail.rawData, detail.charSet, detail.scanArea))
	}
}
