// Stand-in for the host runtime's engine: the element classes that components register for their tags.
package io.dcloud.uniapp

object UniSDKEngine {
	val elementClasses = HashMap<String, Class<*>>()

	init {
		// The host's own elements.
		elementClasses["rich-text-native"] = io.dcloud.uniapp.runtime.UniRichTextNativeElement::class.java
	}

	fun registerUniComponent(tag: String, component: Class<*>, element: Class<*>) {
		elementClasses[tag] = element
	}
}
