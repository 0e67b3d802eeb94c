package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uts.Object
import io.dcloud.uts.UTSObject

/**
 * Stop payload, with the same fields as the error payload.
 */
open class UniCameraStopEventDetail(
	open var msg: String? = null,
	open var errSubject: String? = null,
	open var errCode: Number? = null,
	open var errMsg: String? = null,
	open var data: Object? = null,
	open var cause: Object? = null
) : UTSObject()
