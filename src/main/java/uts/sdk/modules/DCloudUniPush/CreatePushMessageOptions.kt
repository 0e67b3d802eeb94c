package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * title defaults to the app's name; delay is in seconds.
 */
open class CreatePushMessageOptions(
    @JsonNotNull
    open var content: String,
    open var title: String? = null,
    open var payload: Any? = null,
    open var delay: Number? = null
) : UTSObject()
