// Stand-in for the host runtime's JSON: parses text into UTSJSONObject, UTSArray, String, Number, Boolean or null.
package io.dcloud.uts

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object JSON {
	fun parse(text: String): Any? = of(JSONTokener(text).nextValue())

	private fun of(value: Any?): Any? = when (value) {
		is JSONObject -> UTSJSONObject().also { o -> value.keys().forEach { o[it] = of(value.get(it)) } }
		is JSONArray -> UTSArray<Any?>().also { a -> for (i in 0 until value.length()) a.add(of(value.get(i))) }
		JSONObject.NULL -> null
		else -> value
	}
}
