// Stand-in for the host runtime's UTSObject: the base of the modules' option and result classes.
package io.dcloud.uts

open class UTSObject {
	// Reads a property through its getter, as the host does for `obj["name"]`.
	open operator fun get(key: String): Any? {
		val getter = javaClass.methods.firstOrNull {
			it.parameterCount == 0 && (it.name == "get" + key.replaceFirstChar { c -> c.uppercase() } || it.name == key)
		} ?: return null
		return getter.invoke(this)
	}

	override fun toString(): String {
		val names = javaClass.methods
			.filter { it.parameterCount == 0 && it.name.startsWith("get") && it.declaringClass != Any::class.java && it.declaringClass != UTSObject::class.java && it.name != "getClass" && !it.declaringClass.name.startsWith("java.") }
			.map { it.name.removePrefix("get").replaceFirstChar { c -> c.lowercase() } }
			.filter { this[it] !is Function<*> }
			.sorted()
		return names.joinToString(", ", "{", "}") { "$it=${this[it]}" }
	}
}
