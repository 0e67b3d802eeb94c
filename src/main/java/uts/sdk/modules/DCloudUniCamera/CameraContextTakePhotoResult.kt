package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uts.UTSObject

/**
 * takePhoto 方法的返回值信息
 */
open class CameraContextTakePhotoResult(
	/**
	 * 拍照成功后临时图片路径
	 */
	open var tempImagePath: String? = null
) : UTSObject()
