// Stand-in for the host runtime's global event bus: `$on` adds a listener for an event name, `once` one that runs at
// the next `$emit` only, `$off` removes one (or all, given none), `$emit` calls the listeners of a name at once with
// the arguments, as many as each takes.
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.vue.invokeHandler

private class Listener(val callback: Any, val once: Boolean)

private val eventListeners = HashMap<String, ArrayList<Listener>>()

private fun add(eventName: String, listener: Listener) = synchronized(eventListeners) {
	eventListeners.getOrPut(eventName) { ArrayList() }.add(listener)
}

fun `$on`(eventName: String, callback: Any) {
	add(eventName, Listener(callback, false))
}

fun once(eventName: String, callback: Function<*>) {
	add(eventName, Listener(callback, true))
}

fun `$off`(eventName: String, callback: Any? = null) = synchronized(eventListeners) {
	if (callback == null) eventListeners.remove(eventName) else eventListeners[eventName]?.removeAll { it.callback == callback }
}

fun `$emit`(eventName: String, vararg args: Any?) {
	val listeners = synchronized(eventListeners) {
		val all = eventListeners[eventName] ?: return
		all.toList().also { all.removeAll { it.once } }
	}
	listeners.forEach { invokeHandler(it.callback, *args) }
}
