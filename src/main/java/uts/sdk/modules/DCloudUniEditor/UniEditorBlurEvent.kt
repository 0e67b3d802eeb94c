package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.runtime.UniCustomEvent

/**
 * The editor's content when the page reports "blur".
 */
open class UniEditorBlurEvent(html: String, text: String, delta: Any) : UniCustomEvent<UniEditorBlurEventDetail>("blur", UniEditorBlurEventDetail(html, text, delta))
