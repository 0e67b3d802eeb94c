package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.UniError

/**
 * A camera context failure: its code from CameraErrorCodes and that code's message.
 */
open class CameraContextFail(errCode: Number) : UniError(UniCameraErrorSubject, errCode, CameraErrorCodes.get(errCode) ?: "")
