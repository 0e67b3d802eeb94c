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

	// The object's own properties by name, read through their getters.
	fun properties(): kotlin.collections.Map<String, Any?> = javaClass.methods
		.filter { it.parameterCount == 0 && it.name.startsWith("get") && it.declaringClass != UTSObject::class.java && !it.declaringClass.name.startsWith("java.") }
		.sortedBy { it.name }
		.associate { it.name.removePrefix("get").replaceFirstChar { c -> c.lowercase() } to it.invoke(this) }

	override fun toString(): String =
		properties().filterValues { it !is Function<*> }.entries.joinToString(", ", "{", "}") { "${it.key}=${it.value}" }
}
