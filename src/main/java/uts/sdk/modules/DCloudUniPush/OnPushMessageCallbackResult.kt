package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * type is "receive" or "click"; data is the message's title, content and payload.
 */
open class OnPushMessageCallbackResult(
    @JsonNotNull
    open var type: String,
    @JsonNotNull
    open var data: UTSJSONObject
) : UTSObject()
