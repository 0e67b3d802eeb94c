// Stand-in for the host runtime's events: a type, the element it targets, and a detail.
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject

/**
 * Host events also carry currentTarget, timeStamp, stopPropagation and preventDefault; these do
 * not.
 */
open class UniEvent(open var type: String) {
	open var target: UniElement? = null
}

open class UniCustomEvent<T>(type: String, open var detail: T) : UniEvent(type)

// An event that a native view reports, its detail a JSON object.
open class UniNativeViewEvent(type: String, detail: UTSJSONObject) : UniCustomEvent<UTSJSONObject>(type, detail)

open class UniNativeViewInitEventDetail(open var element: UniNativeViewElement)

open class UniNativeViewInitEvent(element: UniNativeViewElement) : UniCustomEvent<UniNativeViewInitEventDetail>("init", UniNativeViewInitEventDetail(element))
