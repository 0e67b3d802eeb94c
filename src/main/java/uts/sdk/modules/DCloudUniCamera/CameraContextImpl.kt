/*
 * Serves takePhoto requests by calling the element's CameraInstance and reporting each outcome
 * through the options' callbacks.
 */
package uts.sdk.modules.DCloudUniCamera

/**
 * Reaches the camera through its element. Without a started camera, takePhoto fails with 2003003.
 */
open class CameraContextImpl(private val camera: UniCameraElement) : CameraContext {
	override fun takePhoto(options: CameraContextTakePhotoOptions) {
		val instance = camera.cameraInstance
		if (instance == null) {
			fail(options, 2003003)
			return
		}
		instance.takePhoto(options.quality, options.selfieMirror, fun(path: String) {
			val result = CameraContextTakePhotoResult(path)
			options.success?.invoke(result)
			options.complete?.invoke(result)
		}, fun(errCode: Number) {
			fail(options, errCode)
		})
	}

	/**
	 * Passes the code through getErrcode, then gives the same error object to fail and then
	 * complete, so complete always comes last.
	 */
	private fun fail(options: CameraContextTakePhotoOptions, errCode: Number) {
		val error = CameraContextFail(getErrcode(errCode))
		options.fail?.invoke(error)
		options.complete?.invoke(error)
	}
}
