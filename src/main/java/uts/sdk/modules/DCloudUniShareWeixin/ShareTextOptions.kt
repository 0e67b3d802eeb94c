/*
 * Text share request: text and scene are required, title and description optional.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.UTSObject

open class ShareTextOptions (
    open var text: String,
    open var scene: Int,
    open var title: String? = null,
    open var description: String? = null
): UTSObject()
