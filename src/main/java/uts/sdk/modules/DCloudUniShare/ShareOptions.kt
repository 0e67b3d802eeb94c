package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * `complete` receives either the success or the failure object.
 */
open class ShareOptions (
    /**
     * 服务商,为空时使用 weixin
     */
    open var provider: String? = null,
    /**
     * 分享形式: 0 网页, 1 文字, 2 图片, 4 视频, 5 小程序
     */
    @JsonNotNull
    open var type: Number,
    open var scene: String? = null,
    open var title: String? = null,
    open var summary: String? = null,
    open var href: String? = null,
    open var imageUrl: String? = null,
    open var mediaUrl: String? = null,
    open var miniProgram: ShareMiniProgramShareOptions? = null,
    open var success: ((result: ShareSuccess) -> Unit)? = null,
    open var fail: ((result: ShareFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
