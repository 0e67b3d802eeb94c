/*
 * Webpage share request: scene and url are required; thumbnail bytes, title and description are
 * optional.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.UTSObject

open class ShareWebpageOptions (
    open var scene: Int,
    open var webpageUrl: String,
    open var thumbData: ByteArray? = null,
    open var title: String? = null,
    open var description: String? = null
): UTSObject()
