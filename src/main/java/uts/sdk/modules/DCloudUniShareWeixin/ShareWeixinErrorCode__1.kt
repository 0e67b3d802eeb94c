/*
 * Failure kinds of WeChat sharing with their numeric codes, which run consecutively from 4000600
 * to 4000611; value holds the code, so the enum's order matches the numbers.
 */
package uts.sdk.modules.DCloudUniShareWeixin

/**
 * The codes follow those of the share module's ShareUniErrors, then add two of their own.
 */
enum class ShareWeixinErrorCode__1(val value: Number) {
    APP_ID_NOT_FOUND(4000600),
    SCENE_NOT_SUPPORT(4000601),
    SCENE_NOT_FOUND(4000602),
    TYPE_NOT_FOUND(4000603),
    PARAMETERS_INVALID(4000604),
    SEND_REQUEST_FAILED(4000605),
    TYPE_NOT_SUPPORT(4000606),
    DOWNLOAD_IMAGE_ERROR(4000607),
    LOAD_LOCAL_FILEPATH_ERROR(4000608),
    GET_THUMB_IMAGE_ERROR(4000609),
    WEI_XIN_APP_MAYBE_NOT_INSTALL(4000610),
    TYPE_SHARE_FAIL(4000611)
}
