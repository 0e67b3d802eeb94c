/*
 * WeChat share provider that also stores and reports whether WeChat is installed.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import uts.sdk.modules.DCloudUniShare.UniShareProvider

interface UniShareWeixinProvider : UniShareProvider {
    fun isWeChatInstalled(): Boolean
    fun setWeChatInstalled(isWeChatInstalled: Boolean)
}
