package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * value is the brightness in 0..1.
 */
open class GetScreenBrightnessSuccess (
    @JsonNotNull
    var value: Number,
) : UTSObject()
