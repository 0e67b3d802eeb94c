// Stand-in for the host runtime's global event bus: `$on` adds a listener for an event name, `$off` removes one (or
// all, given none), `$emit` calls the listeners of a name at once with the arguments, as many as each takes.
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.vue.invokeHandler

private val eventListeners = HashMap<String, ArrayList<Any>>()

fun `$on`(eventName: String, callback: Any) {
	eventListeners.getOrPut(eventName) { ArrayList() }.add(callback)
}

fun `$off`(eventName: String, callback: Any? = null) {
	if (callback == null) eventListeners.remove(eventName) else eventListeners[eventName]?.remove(callback)
}

fun `$emit`(eventName: String, vararg args: Any?) {
	eventListeners[eventName]?.toList()?.forEach { invokeHandler(it, *args) }
}
