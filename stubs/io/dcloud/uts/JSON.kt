// Stand-in for the host runtime's JSON: text to UTSJSONObject / UTSArray values and back, over Android's org.json.
package io.dcloud.uts

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object JSON {
	fun parse(text: String): Any? = fromJson(JSONTokener(text).nextValue())

	fun parseObject(text: String): UTSJSONObject? = parse(text) as? UTSJSONObject

	fun stringify(value: Any?): String = toJson(value).let { if (it is String) JSONObject.quote(it) else it.toString() }

	private fun fromJson(value: Any?): Any? = when (value) {
		is JSONObject -> UTSJSONObject().also { obj -> value.keys().forEach { obj[it] = fromJson(value.get(it)) } }
		is JSONArray -> UTSArray<Any?>().also { array -> for (i in 0 until value.length()) array.add(fromJson(value.get(i))) }
		JSONObject.NULL -> null
		else -> value
	}

	private fun toJson(value: Any?): Any? = when (value) {
		null -> JSONObject.NULL
		is UTSJSONObject -> JSONObject().also { obj -> value.map.forEach { (k, v) -> obj.put(k, toJson(v)) } }
		is kotlin.collections.Map<*, *> -> JSONObject().also { obj -> value.forEach { (k, v) -> obj.put(k.toString(), toJson(v)) } }
		is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
		else -> value
	}
}
