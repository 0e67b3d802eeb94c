/*
 * Holds the options for sharing a mini program: its id, the path to open, a version number and a
 * web page url to fall back to.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.UTSObject

open class ShareMiniProgramShareOptions (
    /**
     * 小程序appId
     */
    open var id: String? = null,
    /**
     * 分享路径(跳转路径)
     */
    open var path: String? = null,
    /**
     * 小程序版本
     */
    open var type: Number? = null,
    /**
     * 版本过低时降级到的网页版url
     */
    open var webUrl: String? = null
): UTSObject()
