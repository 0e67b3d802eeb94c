/*
 * Drives one android.hardware.Camera inside a native-view element. It binds a SurfaceView, asks
 * for permission and opens the camera, then applies flash, preview size, picture size and
 * scanning. Settings are stored in fields first, so open applies them again whenever the camera
 * reopens after switchCamera, resume or a camera error. Results go back as native-view events that
 * callback posts to the main thread. The parent UniCameraElement holds this instance from init
 * until destory, and CameraContextImpl reaches takePhoto through it.
 */
package uts.sdk.modules.DCloudUniCamera

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The device camera (android.hardware.Camera) shown in the camera's native-view element. It reports
 * to the element through native-view events: initdone, stop, error and scancode.
 */
@Suppress("DEPRECATION")
open class CameraInstance(private val element: UniNativeViewElement) : ICallBack {
	private val activity = element.pageNode.page.activity
	/**
	 * Main-thread handler: callback posts every event through it, so dispatchEvent runs on the UI
	 * thread whichever thread calls callback.
	 */
	private val handler = Handler(Looper.getMainLooper())
	val surfaceView = SurfaceView(activity)
	var camera: Camera? = null
		private set
	/**
	 * Is -1 until open finds a camera with the wanted facing, and stays -1 when none matches.
	 */
	private var cameraId = -1
	/**
	 * Set by start and cleared by destory or a permission denial. The idle open and resume open
	 * the camera only while it is true.
	 */
	private var started = false
	/**
	 * Facing that open looks for; any value other than "front" selects a back camera.
	 */
	private var position = "back"
	private var resolution = "medium"
	/**
	 * These three stay null until set, and open then keeps the camera's own default for that
	 * setting.
	 */
	private var flash: String? = null
	private var frameSize: String? = null
	private var photoResolution: String? = null
	/**
	 * Stored so that open can attach the preview callback again on each newly opened camera.
	 */
	private var scanCode = false

	init {
		element.bindAndroidView(surfaceView)
		// Attaches the preview once the surface exists; if the camera opened before that, open
		// skipped setPreviewDisplay because the surface was not yet valid.
		surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
			override fun surfaceCreated(holder: SurfaceHolder) {
				camera?.setPreviewDisplay(holder)
			}

			override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

			override fun surfaceDestroyed(holder: SurfaceHolder) {}
		})
		(element.parentElement as? UniCameraElement)?.cameraInstance = this
	}

	/**
	 * A param that is not a UTSJSONObject, including null, is sent as an empty UTSJSONObject.
	 */
	override fun callback(type: String, param: Any?) {
		handler.post {
			element.dispatchEvent(UniNativeViewEvent(type, param as? UTSJSONObject ?: UTSJSONObject()))
		}
	}

	// Asks for the camera permission, opens the camera and reports initdone with its largest zoom. The camera
	// opens once the main thread is idle, after the component has handed over devicePosition.
	fun start(resolution: String) {
		this.resolution = resolution
		// Set before the permission prompt, so a destory during the prompt cancels the pending
		// open through the started check.
		started = true
		UTSAndroid.requestSystemPermission(activity, _uA(Manifest.permission.CAMERA), { allRight: Boolean, _ ->
			if (allRight) Looper.myQueue().addIdleHandler {
				// Skips the open if the camera was stopped in the meantime or is already open;
				// open reports its own failures.
				if (started && camera == null && open()) {
					val parameters = camera!!.parameters
					// zoomRatios holds percentages, so an entry of 400 at maxZoom gives 4.0;
					// without zoom support the maximum is 1.
					val maxZoom = if (parameters.isZoomSupported) parameters.zoomRatios[parameters.maxZoom] / 100.0 else 1
					callback("initdone", _uO("maxzoom" to maxZoom))
				}
				// Returning false removes the idle handler, so the open is tried only once.
				false
			}
		}, { _, _ ->
			started = false
			// Clearing started here means resume will not try to open the camera later.
			callback("error", _uO("error" to "permission denied"))
		})
	}

	private fun findCamera(position: String): Int {
		// Any position other than "front" maps to the back-facing camera.
		val facing = if (position == "front") Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
		val info = Camera.CameraInfo()
		for (id in 0 until Camera.getNumberOfCameras()) {
			Camera.getCameraInfo(id, info)
			// Returns the first matching camera id, in id order.
			if (info.facing == facing) return id
		}
		return -1
	}

	private fun open(): Boolean {
		cameraId = findCamera(position)
		if (cameraId < 0) {
			// No camera with this facing is reported as a stop event, not an error.
			callback("stop", _uO("error" to "camera is disabled"))
			return false
		}
		val camera = try {
			Camera.open(cameraId)
		} catch (e: RuntimeException) {
			// If Camera.open throws, an error event is sent and camera stays null.
			callback("error", _uO("error" to (e.message ?: "camera fatal error")))
			return false
		}
		this.camera = camera
		// On a runtime camera error the camera is released and a stop event carries the reason.
		// started stays true, so resume can reopen it.
		camera.setErrorCallback { error, _ ->
			val message = when (error) {
				Camera.CAMERA_ERROR_EVICTED -> "camera is in use"
				Camera.CAMERA_ERROR_DISABLED -> "camera is disabled"
				else -> "camera fatal error"
			}
			release()
			callback("stop", _uO("error" to message))
		}
		val parameters = camera.parameters
		// A frame size, when set, takes the place of resolution when choosing the preview size.
		pickSize(parameters.supportedPreviewSizes, frameSize ?: resolution)?.let { parameters.setPreviewSize(it.width, it.height) }
		// Without photoResolution, pickSize returns null and the picture size stays as the camera
		// reports it.
		pickSize(parameters.supportedPictureSizes, photoResolution)?.let { parameters.setPictureSize(it.width, it.height) }
		// A flash mode the camera does not list is ignored.
		if (flash != null && parameters.supportedFlashModes?.contains(flash) == true) parameters.flashMode = flash
		camera.parameters = parameters
		// Attaches only when the surface already exists; otherwise surfaceCreated attaches it
		// later.
		if (surfaceView.holder.surface?.isValid == true) camera.setPreviewDisplay(surfaceView.holder)
		camera.startPreview()
		// Reapplies the stored scan state to the new camera object.
		setScanCode(scanCode)
		return true
	}

	// low/small: the smallest size, medium: the middle one, high/large: the largest.
	private fun pickSize(sizes: List<Camera.Size>?, name: String?): Camera.Size? {
		if (sizes.isNullOrEmpty() || name == null) return null
		// Sorted by pixel area. With four sizes, any other name, "medium" included, takes index
		// 4/2 = 2, the third smallest. With one size, every name gives that size.
		val sorted = sizes.sortedBy { it.width * it.height }
		return when (name) {
			"low", "small" -> sorted.first()
			"high", "large" -> sorted.last()
			else -> sorted[sorted.size / 2]
		}
	}

	private fun release() {
		// Removes the scan callback before the preview stops. camera is null afterwards, and open,
		// update and takePhoto all rely on that.
		camera?.setPreviewCallback(null)
		camera?.stopPreview()
		camera?.release()
		camera = null
	}

	/**
	 * Applies a parameter change with the preview stopped, then restarts it. With no open camera
	 * it does nothing, and the stored field takes effect at the next open.
	 */
	private fun update(change: (Camera.Parameters) -> Unit) {
		val camera = camera ?: return
		camera.stopPreview()
		val parameters = camera.parameters
		change(parameters)
		camera.parameters = parameters
		camera.startPreview()
	}

	fun switchCamera(position: String) {
		// The new facing is stored; an open camera is closed and reopened with it, while a closed
		// one uses it at its next open.
		if (position == this.position) return
		this.position = position
		if (camera != null) {
			release()
			open()
		}
	}

	fun setFlash(flash: String) {
		this.flash = flash
		// The mode is stored even if the camera does not support it, and open checks it again on a
		// later camera.
		update { if (it.supportedFlashModes?.contains(flash) == true) it.flashMode = flash }
	}

	// Preview frames are the camera's frame data: the frame size sets the preview size.
	fun setFrameSize(frameSize: String) {
		this.frameSize = frameSize
		update { p -> pickSize(p.supportedPreviewSizes, frameSize)?.let { p.setPreviewSize(it.width, it.height) } }
	}

	fun setPhotoResolution(photoResolution: String) {
		this.photoResolution = photoResolution
		update { p -> pickSize(p.supportedPictureSizes, photoResolution)?.let { p.setPictureSize(it.width, it.height) } }
	}

	// While on, each preview frame goes to the scanner that initAndroidScanner handed in.
	fun setScanCode(enabled: Boolean) {
		scanCode = enabled
		// A null callback stops scanning. Each frame goes to the scanner with the current preview
		// size and with this instance as its ICallBack, so results go out as events. Frames are
		// dropped while getAndroidScanner gives null.
		camera?.setPreviewCallback(if (!enabled) null else Camera.PreviewCallback { data, camera ->
			val size = camera.parameters.previewSize
			getAndroidScanner()?.scan(data, size.width, size.height, this)
		})
	}

	fun resume() {
		// Reopens after stop or a camera error, but only if start was called and not undone.
		if (started && camera == null) open()
	}

	fun stop() {
		// Keeps started, so resume can reopen the camera.
		release()
	}

	fun destory() {
		release()
		// Clearing started and the parent's reference means neither resume nor CameraContextImpl
		// reaches the camera again.
		started = false
		(element.parentElement as? UniCameraElement)?.cameraInstance = null
	}

	// Writes the picture to the cache folder; a front camera's picture is mirrored unless selfieMirror is false.
	fun takePhoto(quality: String?, selfieMirror: Boolean?, success: (path: String) -> Unit, fail: (errCode: Number) -> Unit) {
		// Kept in a local so the picture callback uses the camera the shot was taken on.
		val camera = camera
		if (camera == null) {
			fail(2003003)
			return
		}
		// "high" gives 100, "low" gives 50, and anything else, null included, gives 85; update
		// also restarts the preview before the shot.
		update { it.jpegQuality = when (quality) { "high" -> 100; "low" -> 50; else -> 85 } }
		try {
			camera.takePicture(null, null) { data, _ ->
				var jpeg = data ?: ByteArray(0)
				// If the data cannot be decoded, the bytes are written as received, without
				// mirroring.
				val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
				if (bitmap != null && position == "front" && selfieMirror != false) {
					// preScale(-1, 1) flips the image left to right, and it is re-encoded at the
					// camera's current JPEG quality.
					val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { preScale(-1f, 1f) }, false)
					jpeg = ByteArrayOutputStream().also { mirrored.compress(Bitmap.CompressFormat.JPEG, camera.parameters.jpegQuality, it) }.toByteArray()
				}
				// Restarts the preview on whatever camera is current now; nothing happens if it
				// has been released.
				this.camera?.startPreview()
				try {
					// Files are named by the current time in milliseconds under
					// cacheDir/uni-camera.
					val file = File(activity.cacheDir, "uni-camera/${System.currentTimeMillis()}.jpg")
					file.parentFile?.mkdirs()
					file.writeBytes(jpeg)
					success(file.absolutePath)
				} catch (e: Exception) {
					// A failed write is reported with the same code as a missing camera.
					fail(2003003)
				}
			}
		} catch (e: RuntimeException) {
			// An exception thrown by takePicture itself is also reported as 2003003.
			fail(2003003)
		}
	}
}
