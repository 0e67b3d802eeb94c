// Stand-in for the host runtime's JSON, over Android's org.json: parse of a text into UTSJSONObject / UTSArray values
// (parseObject: null when it is not an object), and stringify of values, JSON objects, maps, arrays and option
// objects (their non-null, non-function properties).
package io.dcloud.uts

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object JSON {
	/**
	 * Text after the first value is ignored here, where JS JSON.parse throws.
	 */
	fun parse(text: String): Any? = fromJson(JSONTokener(text).nextValue())

	fun parseObject(text: String): UTSJSONObject? {
		return try {
			parse(text) as? UTSJSONObject
		} catch (e: Exception) {
			null
		}
	}

	fun stringify(value: Any?): String = toJson(value).let { if (it is String) JSONObject.quote(it) else it.toString() }

	/**
	 * toJSON is never called here; JS JSON.stringify writes what toJSON returns.
	 */
	private fun toJson(value: Any?): Any = when (value) {
		null -> JSONObject.NULL
		is String, is Boolean, is Number -> value
		is UTSJSONObject -> toJsonObject(value.map)
		is kotlin.collections.Map<*, *> -> toJsonObject(value.entries.associate { "${it.key}" to it.value })
		is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
		is UTSObject -> toJsonObject(value.properties())
		else -> value.toString()
	}

	private fun toJsonObject(values: kotlin.collections.Map<String, Any?>): JSONObject {
		val json = JSONObject()
		// A null value is left out here, where JS JSON.stringify writes it as null.
		values.forEach { (key, value) -> if (value != null && value !is Function<*>) json.put(key, toJson(value)) }
		return json
	}

	private fun fromJson(value: Any?): Any? = when (value) {
		JSONObject.NULL -> null
		is JSONObject -> UTSJSONObject().also { obj -> value.keys().forEach { obj[it] = fromJson(value.get(it)) } }
		is JSONArray -> UTSArray<Any?>().also { array -> for (i in 0 until value.length()) array.add(fromJson(value.get(i))) }
		else -> value
	}
}
