/*
 * Builds event names that address one editor by its id.
 */
package uts.sdk.modules.DCloudUniEditor

// Example: ("insertImage", "3") gives "__UNIEDITOR_insertImage_3".
fun createEditorEventName(name: String, id: String): String {
	return "__UNIEDITOR_" + name + "_" + id
}
