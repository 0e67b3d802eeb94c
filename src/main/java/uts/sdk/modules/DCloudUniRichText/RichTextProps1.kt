/*
 * Props of rich-text: nodes, mode, selectability and the selection colours.
 */
package uts.sdk.modules.DCloudUniRichText

interface RichTextProps1 {
	var nodes: Any
	var mode: String
	var selectable: Boolean
	var selectionHandleColor: String
	var selectionBackgroundColor: String
}
