// Stand-in for the host runtime's Map: a JS-like Map over a LinkedHashMap. Number keys compare by value; a member of
// a numeric enum (one with a `value`) is its number, as in JS.
package io.dcloud.uts

open class Map<K, V> : LinkedHashMap<K, V> {
	constructor() : super()

	// Built from [key, value] pairs, as `new Map([[k, v], ...])`.
	constructor(entries: UTSArray<out UTSArray<*>>) : super() {
		for (entry in entries) {
			@Suppress("UNCHECKED_CAST")
			put(enumValue(entry[0]) as K, entry[1] as V)
		}
	}

	private fun enumValue(key: Any?): Any? =
		if (key is Enum<*>) key.javaClass.methods.firstOrNull { it.name == "getValue" && it.parameterCount == 0 }?.invoke(key) ?: key else key

	private fun keyOf(key: Any?): Any? {
		// An Int key is looked up as it is, so get(1) misses a key stored as 1.0, which JS would
		// find.
		if (key is Number && key !is Int) {
			keys.firstOrNull { it is Number && numberEquals(it, key) }?.let { return it }
		}
		return key
	}

	override fun get(key: K): V? = super.get(keyOf(key) as K)

	override fun containsKey(key: K): Boolean = super.containsKey(keyOf(key) as K)

	// As JS Map.delete: true when the key was there.
	fun delete(key: K): Boolean {
		val k = keyOf(key)
		if (!super.containsKey(k as K)) return false
		remove(k)
		return true
	}

	// As JS Map.forEach: the value first, then the key.
	fun forEach(callbackfn: (value: V, key: K) -> Unit) {
		entries.toList().forEach { callbackfn(it.value, it.key) }
	}

	fun has(key: K): Boolean = containsKey(key)
}
