/*
 * Root element of the web-view: evalJS passes its script unchanged and loadData passes only
 * options.data to the NativeWebView in nativeWebView, and neither does anything while that field
 * is null.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

/**
 * The web-view's root element. Its calls reach the NativeWebView of its native-view child, and do
 * nothing before that child's init.
 */
open class UniWebViewElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode) {
	/**
	 * Assigned from outside this class; EditorTest reaches the Android WebView through this field.
	 */
	var nativeWebView: NativeWebView? = null

	open fun evalJS(js: String) {
		nativeWebView?.evalJS(js)
	}

	open fun loadData(options: UniWebViewElementLoadDataOptions) {
		nativeWebView?.loadData(options.data)
	}
}
