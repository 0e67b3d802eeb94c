/*
 * Success result of keep-screen-on, carrying only its message.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetKeepScreenOnSuccess (
    @JsonNotNull
    var errMsg: String,
) : UTSObject()
