package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * data is a whole HTML page.
 */
open class UniWebViewElementLoadDataOptions(
	@JsonNotNull
	open var data: String
) : UTSObject()
