package uts.sdk.modules.DCloudUniWebView

/**
 * Holder of the native web view, made reactive by setup.
 */
open class Native(
	open var webview: NativeWebView?
)
