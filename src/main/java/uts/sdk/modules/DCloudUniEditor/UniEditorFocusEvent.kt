package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.runtime.UniCustomEvent

/**
 * The editor's content when the page reports "focus".
 */
open class UniEditorFocusEvent(html: String, text: String, delta: Any) : UniCustomEvent<UniEditorFocusEventDetail>("focus", UniEditorFocusEventDetail(html, text, delta))
