/*
 * Payload for the load event: non-null url and src strings.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniWebViewLoadEventDetail(
	@JsonNotNull
	open var url: String,
	@JsonNotNull
	open var src: String
) : UTSObject()
