// Stand-in for the host runtime's global event bus: a `once` listener runs at the next `$emit` of its event,
// with the emitted value, and is then dropped.
package io.dcloud.uniapp.extapi

private val onceListeners = LinkedHashMap<String, MutableList<Function<*>>>()

fun once(eventName: String, callback: Function<*>) {
	synchronized(onceListeners) { onceListeners.getOrPut(eventName) { mutableListOf() }.add(callback) }
}

@Suppress("UNCHECKED_CAST")
fun `$emit`(eventName: String, vararg args: Any?) {
	val listeners = synchronized(onceListeners) { onceListeners.remove(eventName) } ?: return
	for (callback in listeners) {
		if (callback is Function0<*>) callback() else (callback as (Any?) -> Any?)(args.getOrNull(0))
	}
}
