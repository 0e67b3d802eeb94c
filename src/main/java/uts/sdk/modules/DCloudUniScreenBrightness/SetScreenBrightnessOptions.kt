/*
 * Option bag for setScreenBrightness: a required brightness number, which the setter clamps to
 * 0..1, plus optional success, fail and complete callbacks.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetScreenBrightnessOptions (
    @JsonNotNull
    var value: Number,
    var success: ((SetScreenBrightnessSuccess) -> Unit)? = null,
    var fail: ((SetScreenBrightnessFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
) : UTSObject()
