/*
 * The constructor copies the code and message into UniError's fields; errCode is lateinit but
 * always set in init, so reading it never throws.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uniapp.UniError

/**
 * Every failure of the module carries SetScreenBrightnessUniErrorSubject.
 */
open class GetScreenBrightnessFailImpl (
    errCode: Number,
    errMsg: String,
) : UniError(), GetScreenBrightnessFail {
    override lateinit var errCode: Number
    init {
        this.errCode = errCode
        this.errMsg = errMsg
        this.errSubject = SetScreenBrightnessUniErrorSubject
    }
}
