package uts.sdk.modules.DCloudUniPush

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/**
 * `complete` receives either the success or the failure object.
 */
open class GetPushClientIdOptions(
    open var success: ((result: GetPushClientIdSuccess) -> Unit)? = null,
    open var fail: ((result: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
