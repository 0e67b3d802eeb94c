// Stand-in for the host runtime's computed style of a component: the listed properties of the component's root
// element, each taken from the nearest of that element and its ancestors that sets it. Read when accessed, so a
// watcher of it sees a change at the instance's next update.
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class UseComputedStyleOptions(
	open var properties: UTSArray<String>? = null,
	open var deep: Boolean? = null
)

open class ComputedStyle(private val ins: ComponentInternalInstance?, private val properties: UTSArray<String>?) : Map<String, Any?>() {
	override fun get(key: String): Any? {
		if (properties != null && !properties.contains(key)) return null
		var el: UniElement? = ins?.subTree?.el
		// Any property is taken from an ancestor here, while real computed styles inherit only
		// inheritable CSS properties and include class rules.
		while (el != null) {
			el.style.getPropertyValue(key)?.let { return it }
			el = el.parentElement
		}
		return null
	}
}

fun useComputedStyle(options: UseComputedStyleOptions? = null): ComputedStyle = ComputedStyle(activeInstance, options?.properties)
