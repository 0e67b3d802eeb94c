// Stand-in for the host runtime's provider look-up: a provider of service "s" named "p" is the class
// uts.sdk.modules.DCloudUni<S><P>.Uni<S><P>ProviderImpl of the module that provides it, made once and kept.
package io.dcloud.uts

@PublishedApi
internal val providerInstances = HashMap<String, Any>()

inline fun <reified T> UTSAndroid.getProvider(service: String, provider: String): T? {
	val name = service.replaceFirstChar { it.uppercase() } + provider.replaceFirstChar { it.uppercase() }
	val instance = providerInstances.getOrPut("$service/$provider") {
		try {
			Class.forName("uts.sdk.modules.DCloudUni$name.Uni${name}ProviderImpl").getDeclaredConstructor().newInstance()
		} catch (e: ClassNotFoundException) {
			return null
		}
	}
	return instance as? T
}
