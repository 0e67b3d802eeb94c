/*
 * A custom event carrying a loading detail; init stores the given element as target when the event
 * is constructed.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement

/**
 * Targets the web-view's root element.
 */
open class UniWebViewLoadingEvent(target: UniElement, type: String, detail: UniWebViewLoadingEventDetail) : UniCustomEvent<UniWebViewLoadingEventDetail>(type, detail) {
	init {
		this.target = target
	}
}
