/*
 * Only the code is taken and the message is looked up, so callers cannot supply their own message,
 * and unknown codes get an empty one.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uniapp.UniError

/**
 * The message is the entry of ShareUniErrors for the code.
 */
open class ShareFailImpl (
    errCode: Number
) : UniError(), ShareFail {
    override lateinit var errCode: Number
    init {
        this.errCode = errCode
        this.errSubject = ShareUniErrorSubject
        this.errMsg = ShareUniErrors.get(errCode) ?: ""
    }
}
