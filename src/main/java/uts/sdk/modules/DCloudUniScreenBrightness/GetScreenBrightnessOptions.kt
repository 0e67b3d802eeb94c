/*
 * Option bag for getScreenBrightness, holding optional success, fail and complete callbacks;
 * complete receives either result.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.UTSObject

open class GetScreenBrightnessOptions (
    var success: ((GetScreenBrightnessSuccess) -> Unit)? = null,
    var fail: ((GetScreenBrightnessFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
) : UTSObject()
