// Stand-in for the host runtime's render helpers: virtual nodes for elements (_cE) and components (_cV), the
// component look-up by tag, and the style and props normalisers.
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class VNode(val type: Any?, val props: kotlin.collections.Map<String, Any?>?, val children: List<Any?>?) {
	var el: UniElement? = null
	var component: ComponentInternalInstance? = null
	val key: Any? get() = props?.get("key")
}

/**
 * A string or other non-list children argument is dropped here, while Vue keeps a string as the
 * element's text.
 */
fun _cE(type: String, props: kotlin.collections.Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode =
	VNode(type, props, children as? List<Any?>)

fun _cV(type: Any?, props: kotlin.collections.Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode =
	VNode(type, props, children as? List<Any?>)

// The tags whose components the modules provide, as the host's app config lists them: tag to module package.
val componentModules: kotlin.collections.Map<String, String> = mapOf(
	"web-view" to "uts.sdk.modules.DCloudUniWebView",
	"rich-text" to "uts.sdk.modules.DCloudUniRichText",
	"editor" to "uts.sdk.modules.DCloudUniEditor",
	"camera" to "uts.sdk.modules.DCloudUniCamera",
	"live-pusher" to "uts.sdk.modules.DCloudUniLivePusher"
)

private val resolved = HashMap<String, CreateVueComponent>()

// Loads the module's `Uni...ComponentClass` value from its Components.kt; the tag itself when no module has it.
fun resolveComponent(name: String): Any {
	resolved[name]?.let { return it }
	val pkg = componentModules[name] ?: return name
	val holder = try { Class.forName("$pkg.ComponentsKt") } catch (e: ClassNotFoundException) { return name }
	val getter = holder.methods.first { CreateVueComponent::class.java.isAssignableFrom(it.returnType) && it.parameterCount == 0 }
	return (getter.invoke(null) as CreateVueComponent).also { resolved[name] = it }
}

@Suppress("UNCHECKED_CAST")
fun <T> _nCS(styles: UTSArray<out Any?>): T {
	val merged = Map<String, Any?>()
	styles.forEach { merged.putAll(it as kotlin.collections.Map<String, Any?>) }
	return merged as T
}

fun <T> _nP(props: T): T = props

fun <V> _pS(style: Map<String, V>): Map<String, Map<String, V>> = Map<String, Map<String, V>>().also { it[""] = style }
