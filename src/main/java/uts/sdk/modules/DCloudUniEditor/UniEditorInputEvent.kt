package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.runtime.UniCustomEvent

/**
 * The editor's content when the page reports "input".
 */
open class UniEditorInputEvent(html: String, text: String, delta: Any) : UniCustomEvent<UniEditorInputEventDetail>("input", UniEditorInputEventDetail(html, text, delta))
