// Stand-in for the host runtime's UTSJSONObject: a JSON object, its keys in the order they were set.
package io.dcloud.uts

open class UTSJSONObject : UTSObject {
	val map: LinkedHashMap<String, Any?> = LinkedHashMap()

	constructor() : super()
	constructor(values: kotlin.collections.Map<String, Any?>) : super() {
		map.putAll(values)
	}

	override operator fun get(key: String): Any? = map[key]

	operator fun set(key: String, value: Any?) {
		map[key] = value
	}

	fun getString(key: String): String? = map[key] as? String

	fun getNumber(key: String): Number? = map[key] as? Number

	override fun toString(): String = map.toString()
}

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(linkedMapOf(*pairs))
