/*
 * Video share request: scene and video url are required; thumbnail bytes, title and description
 * are optional.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.UTSObject

open class ShareVideoOptions (
    open var scene: Int,
    open var videoUrl: String,
    open var thumbData: ByteArray? = null,
    open var title: String? = null,
    open var description: String? = null
): UTSObject()
