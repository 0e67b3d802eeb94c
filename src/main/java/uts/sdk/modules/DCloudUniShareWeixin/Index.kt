/*
 * Holds the WeChat share module's shared constants: a table from error codes to Chinese
 * user-facing messages, limits on title and summary size, a map from scene names to numeric scene
 * ids, and one provider instance.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import io.dcloud.uts.Map
import io.dcloud.uts._uA

/**
 * Each of the twelve error codes has exactly one message here.
 */
val SHARE_WEIXIN_UNI_ERROR_CODES: Map<Number, String> = Map<Number, String>(_uA(
    _uA(ShareWeixinErrorCode__1.APP_ID_NOT_FOUND, "未找到微信APPID,请确认 manifest.json 中配置信息是否正确"),
    _uA(ShareWeixinErrorCode__1.SCENE_NOT_SUPPORT, "该场景字段当前不支持"),
    _uA(ShareWeixinErrorCode__1.SCENE_NOT_FOUND, "该场景字段未匹配到"),
    _uA(ShareWeixinErrorCode__1.TYPE_NOT_FOUND, "分享类型不匹配，请确认类型是否正确"),
    _uA(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "参数填写错误"),
    _uA(ShareWeixinErrorCode__1.SEND_REQUEST_FAILED, "请求微信接口失败"),
    _uA(ShareWeixinErrorCode__1.TYPE_NOT_SUPPORT, "暂不支持该类型的分享"),
    _uA(ShareWeixinErrorCode__1.DOWNLOAD_IMAGE_ERROR, "图片下载失败"),
    _uA(ShareWeixinErrorCode__1.LOAD_LOCAL_FILEPATH_ERROR, "加载本地文件失败"),
    _uA(ShareWeixinErrorCode__1.GET_THUMB_IMAGE_ERROR, "获取缩略图失败"),
    _uA(ShareWeixinErrorCode__1.WEI_XIN_APP_MAYBE_NOT_INSTALL, "微信可能未安装"),
    _uA(ShareWeixinErrorCode__1.TYPE_SHARE_FAIL, "分享失败")
))

val WX_APPID: String = "WX_APPID"
/**
 * This must stay a key of SCENES, where it resolves to scene id 0.
 */
val DEFAULT_SCENE: String = "WXSceneSession"
/**
 * 分享标题（最大 512字节）
 */
val TITLE_MAX_BYTES: Number = 512
/**
 * 分享描述（最大 1024字节）
 */
val SUMMARY_MAX_BYTES: Number = 1024

/**
 * @description 支持通过 FileProvider 获取文件的微信最低版本
 */
val WX_MIN_VERSION_FOR_FILE_PROVIDER: Number = 654314752
/**
 * Only these two scene names have ids, and lookups need the exact spelling, case included.
 */
val SCENES: Map<String, Int> = Map<String, Int>(_uA(
    _uA("WXSceneSession", 0),
    _uA("WXSceneTimeline", 1)
))
/**
 * A single provider instance, created when this file's values are first initialized.
 */
val default = UniShareWeixinProviderImpl()
