// Stand-in for the host runtime's engine: the element classes that components register for their tags.
package io.dcloud.uniapp

object UniSDKEngine {
	val elementClasses = HashMap<String, Class<*>>()

	fun registerUniComponent(tag: String, component: Class<*>, element: Class<*>) {
		elementClasses[tag] = element
	}
}
