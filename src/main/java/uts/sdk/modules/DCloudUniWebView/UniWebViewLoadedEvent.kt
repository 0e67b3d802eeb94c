/*
 * A custom event carrying a loaded detail; init stores the given element as target when the event
 * is constructed.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement

/**
 * Targets the web-view's root element.
 */
open class UniWebViewLoadedEvent(target: UniElement, type: String, detail: UniWebViewLoadedEventDetail) : UniCustomEvent<UniWebViewLoadedEventDetail>(type, detail) {
	init {
		this.target = target
	}
}
