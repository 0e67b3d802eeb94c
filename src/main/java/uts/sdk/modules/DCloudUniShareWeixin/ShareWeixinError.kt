/*
 * WeChat share error that takes its message from the caller, unlike ShareFailImpl; it still counts
 * as a ShareFail under ShareUniErrorSubject.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uniapp.UniError
import uts.sdk.modules.DCloudUniShare.ShareFail
import uts.sdk.modules.DCloudUniShare.ShareUniErrorSubject

open class ShareWeixinError (
    errCode: Number,
    errMsg: String
) : UniError(), ShareFail {
    override lateinit var errCode: Number
    init {
        this.errCode = errCode
        this.errMsg = errMsg
        this.errSubject = ShareUniErrorSubject
    }
}
