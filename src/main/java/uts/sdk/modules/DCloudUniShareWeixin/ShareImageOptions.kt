/*
 * Image share request: scene and path are required, title and description optional.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.UTSObject

open class ShareImageOptions (
    open var scene: Int,
    open var imagePath: String,
    open var title: String? = null,
    open var description: String? = null
): UTSObject()
