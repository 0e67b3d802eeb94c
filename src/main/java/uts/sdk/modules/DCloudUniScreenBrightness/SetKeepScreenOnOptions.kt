/*
 * Option bag for setKeepScreenOn: a required keepScreenOn flag, defaulting to false, plus optional
 * success, fail and complete callbacks.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetKeepScreenOnOptions (
    @JsonNotNull
    var keepScreenOn: Boolean = false,
    var success: ((SetKeepScreenOnSuccess) -> Unit)? = null,
    var fail: ((SetKeepScreenOnFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
) : UTSObject()
