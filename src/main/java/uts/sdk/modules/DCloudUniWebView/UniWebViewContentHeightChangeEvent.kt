/*
 * A custom event carrying a content-height detail; init copies the given element into target when
 * the event is constructed.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement

/**
 * Targets the web-view's root element.
 */
open class UniWebViewContentHeightChangeEvent(target: UniElement, type: String, detail: UniWebViewContentHeightChangeEventDetail) : UniCustomEvent<UniWebViewContentHeightChangeEventDetail>(type, detail) {
	init {
		this.target = target
	}
}
