// Stand-in for the streaming SDK's MediaStreamingManager, which no registry serves. It opens the device's camera
// (android.hardware.Camera) for the facing that the camera setting names, checks the camera and microphone
// permissions, and stands for the encoders and the RTMP connection: prepare and resume give READY, starting
// with an rtmp:// URL gives CONNECTING then STREAMING (any other URL gives INVALID_STREAMING_URL), stopping gives
// SHUTDOWN; while streaming it reports the profile's figures every 2 seconds (0 for what the session does not stream).
// States are reported on the caller's thread.
package com.qiniu.pili.droid.streaming

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import java.net.URI

class MediaStreamingManager(context: Context?, private val view: GLSurfaceView, private val codecType: AVCodecType) {
	private val context: Context = checkNotNull(context)
	private var stateListener: StreamingStateChangedListener? = null
	private var statusCallback: StreamStatusCallback? = null
	private var cameraSetting = CameraStreamingSetting()
	private var microphoneSetting = MicrophoneStreamingSetting()
	private var profile = StreamingProfile()
	private val handler = Handler(Looper.getMainLooper())
	private val statusTask = object : Runnable {
		override fun run() {
			if (!streaming) return
			val audio = if (muted) 0 else profile.avProfile?.audio?.bitrate ?: 0
			val video = codecType.video
			statusCallback?.notifyStreamStatusChanged(StreamingStatus(if (video) profile.videoBitrate() else 0, audio, if (video) profile.avProfile?.video?.fps ?: 0 else 0, 0))
			handler.postDelayed(this, 2000)
		}
	}
	@JvmField var camera: Camera? = null
	@JvmField var streaming = false
	@JvmField var muted = false
	@JvmField var previewMirror = false
	@JvmField var encodingMirror = false
	@JvmField var pictureStreaming = false
	@JvmField var pictureFilePath: String? = null
	@JvmField val seiMessages = ArrayList<String>()

	init {
		checkNotNull(StreamingEnv.context) { "StreamingEnv.init was not called" }
	}

	private fun report(state: StreamingState) {
		stateListener?.onStateChanged(state, null)
	}

	private fun granted(permission: String) = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

	private fun cameraIdFor(facing: Int): Int {
		val info = Camera.CameraInfo()
		for (id in 0 until Camera.getNumberOfCameras()) {
			Camera.getCameraInfo(id, info)
			if (info.facing == facing) return id
		}
		return -1
	}

	private fun openCamera(): Boolean {
		val id = cameraIdFor(cameraSetting.facing)
		if (id < 0 || !granted(Manifest.permission.CAMERA)) return false
		camera = Camera.open(id).also { it.startPreview() }
		return true
	}

	private fun releaseCamera() {
		camera?.stopPreview()
		camera?.release()
		camera = null
	}

	fun setStreamingStateListener(listener: StreamingStateChangedListener) {
		stateListener = listener
	}

	fun setStreamStatusCallback(callback: StreamStatusCallback) {
		statusCallback = callback
	}

	fun prepare(camera: CameraStreamingSetting, microphone: MicrophoneStreamingSetting, profile: StreamingProfile): Boolean {
		cameraSetting = camera
		microphoneSetting = microphone
		this.profile = profile
		return resume()
	}

	// Opens the camera and the microphone that the codec type uses.
	fun resume(): Boolean {
		if (codecType.video && camera == null && !openCamera()) {
			report(StreamingState.OPEN_CAMERA_FAIL)
			return false
		}
		if (codecType.audio && !granted(Manifest.permission.RECORD_AUDIO)) {
			report(StreamingState.AUDIO_RECORDING_FAIL)
			return false
		}
		report(StreamingState.READY)
		return true
	}

	fun pause() {
		stopStreaming()
		releaseCamera()
	}

	fun destroy() {
		pause()
		stateListener = null
		statusCallback = null
	}

	fun startStreaming(): Boolean {
		val url = try { URI(profile.url ?: "") } catch (e: Exception) { null }
		if (url?.scheme != "rtmp" || url.host.isNullOrEmpty()) {
			report(StreamingState.INVALID_STREAMING_URL)
			return false
		}
		report(StreamingState.CONNECTING)
		streaming = true
		report(StreamingState.STREAMING)
		handler.post(statusTask)
		return true
	}

	fun stopStreaming(): Boolean {
		if (!streaming) return false
		streaming = false
		handler.removeCallbacks(statusTask)
		report(StreamingState.SHUTDOWN)
		return true
	}

	fun setStreamingProfile(profile: StreamingProfile) {
		this.profile = profile
	}

	fun switchCamera(): Boolean {
		val facing = if (cameraSetting.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT
		if (cameraIdFor(facing) < 0) return false
		cameraSetting.facing = facing
		if (camera != null) {
			releaseCamera()
			openCamera()
		}
		report(StreamingState.CAMERA_SWITCHED)
		return true
	}

	fun getMaxZoom(): Int = camera?.parameters?.maxZoom ?: 0

	fun setZoomValue(zoom: Int) {
		val camera = camera ?: return
		val parameters = camera.parameters
		parameters.zoom = zoom.coerceIn(0, parameters.maxZoom)
		camera.parameters = parameters
	}

	private fun flash(mode: String): Boolean {
		val camera = camera ?: return false
		val parameters = camera.parameters
		if (parameters.supportedFlashModes?.contains(mode) != true) return false
		parameters.flashMode = mode
		camera.parameters = parameters
		report(StreamingState.TORCH_INFO)
		return true
	}

	fun turnLightOn(): Boolean = flash(Camera.Parameters.FLASH_MODE_TORCH)

	fun turnLightOff(): Boolean = flash(Camera.Parameters.FLASH_MODE_OFF)

	fun setPreviewMirror(mirror: Boolean): Boolean {
		previewMirror = mirror
		return true
	}

	fun setEncodingMirror(mirror: Boolean): Boolean {
		encodingMirror = mirror
		return true
	}

	fun mute(mute: Boolean) {
		muted = mute
	}

	fun updateFaceBeautySetting(setting: CameraStreamingSetting.FaceBeautySetting) {
		cameraSetting.setFaceBeautySetting(setting)
	}

	fun setPictureStreamingFilePath(path: String) {
		pictureFilePath = path
	}

	// Streams the picture (the manager's, else the profile's) in place of the camera, or the camera again.
	fun togglePictureStreaming(): Boolean {
		if (pictureFilePath == null && profile.pictureFilePath == null) return false
		pictureStreaming = !pictureStreaming
		return true
	}

	// The preview follows the activity's orientation; the stand-in's preview has no rotation to adjust.
	fun notifyActivityOrientationChanged() {
	}

	fun sendSEIMessage(message: String, repeat: Int) {
		check(streaming) { "not streaming" }
		repeat(repeat) { seiMessages.add(message) }
	}

	// A frame of the preview as encoded: the encoding size when width and height are 0; with no camera, no frame.
	fun captureFrame(width: Int, height: Int, callback: FrameCapturedCallback) {
		if (camera == null) return callback.onFrameCaptured(null)
		val size = profile.getVideoEncodingSize(cameraSetting.getPrvSizeRatio())
		callback.onFrameCaptured(Bitmap.createBitmap(if (width > 0) width else size.width, if (height > 0) height else size.height, Bitmap.Config.ARGB_8888))
	}
}
