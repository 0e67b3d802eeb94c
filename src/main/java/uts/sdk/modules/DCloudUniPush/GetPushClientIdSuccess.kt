/*
 * Success result of reading the push client id, together with its message.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class GetPushClientIdSuccess(
    @JsonNotNull
    open var cid: String,
    @JsonNotNull
    open var errMsg: String
) : UTSObject()
