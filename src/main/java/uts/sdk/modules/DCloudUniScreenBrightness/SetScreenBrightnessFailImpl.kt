/*
 * Code and message are copied in init under the shared subject; errCode is lateinit in form only,
 * since it is set before any read.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uniapp.UniError

/**
 * Every failure of the module carries SetScreenBrightnessUniErrorSubject.
 */
open class SetScreenBrightnessFailImpl (
    errCode: Number,
    errMsg: String,
) : UniError(), SetScreenBrightnessFail {
    override lateinit var errCode: Number
    init {
        this.errCode = errCode
        this.errMsg = errMsg
        this.errSubject = SetScreenBrightnessUniErrorSubject
    }
}
