package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.UTSObject

/**
 * progress is false for no progress bar, or an object with the bar's color.
 */
open class WebViewStyles(
	open var progress: Any? = null
) : UTSObject()
