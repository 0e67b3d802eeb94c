/*
 * Holds the options for one takePhoto call: image quality, selfie mirroring, and optional success,
 * fail and complete callbacks. Every field defaults to null.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uts.UTSObject

open class CameraContextTakePhotoOptions(
	/**
	 * 成像质量
	 */
	open var quality: String? = null,

	/**
	 * 自拍时摄像头镜像显示
	 */
	open var selfieMirror: Boolean? = null,

	/**
	 * 接口调用成功的回调函数
	 */
	open var success: ((result: CameraContextTakePhotoResult) -> Unit)? = null,

	/**
	 * 接口调用失败的回调函数
	 */
	open var fail: ((error: CameraContextFail) -> Unit)? = null,

	/**
	 * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
