/*
 * Payload for the content-height event: one non-null numeric height.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniWebViewContentHeightChangeEventDetail(
	@JsonNotNull
	open var height: Number
) : UTSObject()
