// Stand-in for the streaming SDK's CameraStreamingSetting: which camera, the preview ratio and the beauty filter.
package com.qiniu.pili.droid.streaming

import android.hardware.Camera

class CameraStreamingSetting {
	enum class PREVIEW_SIZE_RATIO(val long: Int, val short: Int) { RATIO_4_3(4, 3), RATIO_16_9(16, 9) }
	enum class PREVIEW_SIZE_LEVEL { MEDIUM }
	enum class VIDEO_FILTER_TYPE { VIDEO_FILTER_BEAUTY }

	class FaceBeautySetting(@JvmField var beautyLevel: Float, @JvmField var whiten: Float, @JvmField var redden: Float)

	// The camera's facing: Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
	@JvmField var facing = Camera.CameraInfo.CAMERA_FACING_BACK
	@JvmField var ratio = PREVIEW_SIZE_RATIO.RATIO_16_9
	@JvmField var level = PREVIEW_SIZE_LEVEL.MEDIUM
	@JvmField var faceBeauty = FaceBeautySetting(0f, 0f, 0f)
	@JvmField var builtInFaceBeauty = false
	@JvmField var adaptToEncodingSize = true
	@JvmField var filter: VIDEO_FILTER_TYPE? = null
	@JvmField var continuousFocus = true

	fun setCameraId(facing: Int) = apply { this.facing = facing }
	fun setCameraPrvSizeRatio(ratio: PREVIEW_SIZE_RATIO) = apply { this.ratio = ratio }
	fun getPrvSizeRatio(): PREVIEW_SIZE_RATIO = ratio
	fun setCameraPrvSizeLevel(level: PREVIEW_SIZE_LEVEL) = apply { this.level = level }
	fun setFaceBeautySetting(setting: FaceBeautySetting) = apply { faceBeauty = setting }
	fun getFaceBeautySetting(): FaceBeautySetting = faceBeauty
	fun setBuiltInFaceBeautyEnabled(enabled: Boolean) = apply { builtInFaceBeauty = enabled }
	fun setPreviewAdaptToEncodingSize(adapt: Boolean) = apply { adaptToEncodingSize = adapt }
	fun setVideoFilter(filter: VIDEO_FILTER_TYPE) = apply { this.filter = filter }
	fun setContinuousFocusModeEnabled(enabled: Boolean) = apply { continuousFocus = enabled }
}
