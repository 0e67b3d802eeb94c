// Stand-in for the host runtime's provider look-up. The provider `name` of service `type` is the module
// uts.sdk.modules.DCloudUni<Type><Name>: its `default` value, else a new Uni<Type><Name>ProviderImpl or <Name>.
// One instance per provider; null when no such module is in the app.
package io.dcloud.uts

private val providers = HashMap<String, Any?>()

inline fun <reified T> UTSAndroid.getProvider(type: String, name: String): T? = findProvider(type, name) as? T

fun findProvider(type: String, name: String): Any? = synchronized(providers) {
	providers.getOrPut("$type/$name") {
		val cap = { s: String -> s.replaceFirstChar { it.uppercase() } }
		val pkg = "uts.sdk.modules.DCloudUni" + cap(type) + cap(name)
		val loader = UTSAndroid::class.java.classLoader
		val index = runCatching { Class.forName("$pkg.IndexKt", true, loader).getMethod("getDefault") }.getOrNull()
		index?.invoke(null) ?: listOf("Uni" + cap(type) + cap(name) + "ProviderImpl", cap(name)).firstNotNullOfOrNull {
			runCatching { Class.forName("$pkg.$it", true, loader).getDeclaredConstructor().newInstance() }.getOrNull()
		}
	}
}
