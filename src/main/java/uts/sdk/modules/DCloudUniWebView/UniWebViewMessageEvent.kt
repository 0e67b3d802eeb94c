/*
 * A custom event carrying a message detail; init stores the given element as target when the event
 * is constructed.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement

/**
 * Targets the web-view's root element.
 */
open class UniWebViewMessageEvent(target: UniElement, type: String, detail: UniWebViewMessageEventDetail) : UniCustomEvent<UniWebViewMessageEventDetail>(type, detail) {
	init {
		this.target = target
	}
}
