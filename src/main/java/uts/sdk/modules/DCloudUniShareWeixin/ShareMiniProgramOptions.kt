/*
 * Mini-program share request: scene and id are required; path, type, thumbnail bytes, title,
 * description and webpage url are optional.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.UTSObject

open class ShareMiniProgramOptions (
    open var scene: Int,
    open var id: String,
    open var path: String? = null,
    open var miniprogramType: Int? = null,
    open var thumbData: ByteArray? = null,
    open var title: String? = null,
    open var description: String? = null,
    open var webpageUrl: String? = null
): UTSObject()
