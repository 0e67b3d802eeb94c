// The start for the camera component: with a back and a front camera added to Robolectric's camera, mounts `camera` in
// a page, changes devicePosition, takes a photo through createCameraContext(), hides and shows the page, sends the
// app to the background, then in scanCode mode hands in a scanner (backed by ZXing) and feeds a preview frame that
// holds a QR code. Prints what the listeners and callbacks get.
package examples

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import io.dcloud.uniapp.framework.hideApp
import io.dcloud.uniapp.framework.hidePage
import io.dcloud.uniapp.framework.showPage
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import java.io.File
import java.time.Duration
import java.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniCamera.*

@RunWith(RobolectricTestRunner::class)
class CameraExample {
	// The app's scanner: decodes an NV21 frame with ZXing.
	class ZxingScanner : AndroidScanner {
		/**
		 * Both outcomes are reported through callBack under the event name "scancode". Status "1"
		 * carries the decoded fields, and status "0" means ZXing found no code in the frame.
		 */
		override fun scan(data: ByteArray, width: Int, height: Int, callBack: ICallBack) {
			// The luminance source uses only the first width*height bytes of the NV21 buffer,
			// which are the Y plane. That greyscale picture is all ZXing needs, so the chroma
			// bytes after it are never read. The crop covers the whole frame and the image is not
			// reversed.
			val bitmap = BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))
			try {
				val r = MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.CHARACTER_SET to "UTF-8"))
				// scanArea is the bounding box of ZXing's result points. For example, points with
				// x 10, 90, 90 and y 20, 20, 100 give [10, 20, 80, 80].
				val xs = r.resultPoints.map { it.x.toDouble() }
				val ys = r.resultPoints.map { it.y.toDouble() }
				callBack.callback("scancode", _uO("scanCodeStatus" to "1", "scanType" to r.barcodeFormat.name, "result" to r.text,
					"rawData" to Base64.getEncoder().encodeToString(r.rawBytes), "charset" to "UTF-8",
					"scanArea" to _uA<Number>(xs.min(), ys.min(), xs.max() - xs.min(), ys.max() - ys.min())))
			} catch (e: NotFoundException) {
				// Only NotFoundException is caught here, so any other ZXing exception leaves scan
				// without calling callBack.
				callBack.callback("scancode", _uO("scanCodeStatus" to "0"))
			}
		}
	}

	@Test
	fun run() {
		// This is set before anything renders, so code that reads UTSAndroid.currentActivity finds
		// this activity.
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		// The permission is granted before mounting, because the example never answers a
		// permission request.
		shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
		// Cameras 0 (back) and 1 (front) are registered, so Camera.getNumberOfCameras() reports 2.
		ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
		ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
		val print = { e: UniCustomEvent<*> -> println("camera ${e.type}: ${e.detail}") }
		var page = UniPage(activity)
		// show re-renders the current page with one varying prop plus the fixed listeners. It then
		// drains the main looper so that posted work, such as opening the camera and firing
		// events, runs before the next line reads state. Because the lambda captures the var page,
		// it renders into the new page once page is reassigned below.
		val show = { prop: Pair<String, Any?> ->
			page.render(_cV(UniCameraComponentClass, _uM(prop, "onInitdone" to print, "onStop" to print, "onError" to print, "onScancode" to print)))
			ShadowLooper.idleMainLooper()
		}
		show("devicePosition" to "back")
		// After the first render, the camera element is the root's first child.
		val element = page.root.children[0] as UniCameraElement
		// Robolectric records the id passed to the last Camera.open, and the preview size is read
		// from that open camera's parameters.
		println("opened camera ${ShadowCamera.getLastOpenedCameraId()}, preview ${element.cameraInstance!!.camera!!.parameters.previewSize.let { "${it.width}x${it.height}" }}")
		show("devicePosition" to "front")
		// The same element is rendered again with "front", so the last opened id shows whether the
		// camera was reopened.
		println("after devicePosition front: opened camera ${ShadowCamera.getLastOpenedCameraId()}")
		// The size of the photo file is read back from tempImagePath in success.
		createCameraContext()!!.takePhoto(CameraContextTakePhotoOptions(quality = "high",
			success = { r -> println("takePhoto success: ${r.tempImagePath}, ${File(r.tempImagePath!!).length()} bytes") },
			fail = { e -> println("takePhoto fail: ${e.errCode} ${e.errMsg}") }))
		hidePage(page)
		// Printing the camera after hidePage shows whether the element still holds one while its
		// page is hidden.
		println("page hidden, camera: ${element.cameraInstance!!.camera}")
		showPage(page)
		// isPreviewing comes from Robolectric's camera shadow after the page is shown again.
		println("page shown, previewing: ${shadowOf(element.cameraInstance!!.camera).isPreviewing}")
		// The looper drain after hideApp lets the background work it posts run before unmount.
		hideApp()
		ShadowLooper.idleMainLooper()
		page.unmount()
		// This shows what createCameraContext() returns once no camera is mounted.
		println("unmounted, context: ${createCameraContext()}")

		// The scanner is registered before the scanCode page renders.
		initAndroidScanner(ZxingScanner())
		page = UniPage(activity)
		show("mode" to "scanCode")
		// idleFor moves Robolectric's clock ahead 600 ms, so tasks posted with delays up to that
		// amount run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
		val camera = (page.root.children[0] as UniCameraElement).cameraInstance!!.camera!!
		val size = camera.parameters.previewSize
		// The QR matrix is made exactly the preview size, so each matrix cell maps to one Y byte
		// of the frame.
		val matrix = QRCodeWriter().encode("https://localhost/hello", BarcodeFormat.QR_CODE, size.width, size.height)
		// An NV21 frame is width*height luma bytes followed by width*height/2 chroma bytes. For
		// example, 640x480 gives 307200 + 153600 = 460800 bytes. Filling with 128 leaves the
		// chroma neutral.
		val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
		// Dark modules become luma 0 and light ones 255. The matrix is indexed [x, y], while the
		// frame is row-major at y*width+x.
		for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (matrix[x, y]) 0 else 255.toByte()
		// The frame goes to the preview callback that the component set on this camera, and that
		// callback leads on to ZxingScanner.scan.
		shadowOf(camera).invokePreviewCallback(frame)
		ShadowLooper.idleMainLooper()
		page.unmount()
	}
}
