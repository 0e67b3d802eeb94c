package uts.sdk.modules.DCloudUniCamera

/**
 * 相机上下文
 */
interface CameraContext {
	/**
	 * 拍照
	 */
	fun takePhoto(options: CameraContextTakePhotoOptions)
}
