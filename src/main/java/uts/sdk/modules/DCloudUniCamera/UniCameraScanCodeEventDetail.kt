package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Scan-code payload: the code's type, its text, its raw data, charset and the area where it was found.
 */
open class UniCameraScanCodeEventDetail(
	open var type: String? = null,
	open var result: String? = null,
	open var rawData: String? = null,
	open var charSet: String? = null,
	open var scanArea: UTSArray<Number>? = null
) : UTSObject()
