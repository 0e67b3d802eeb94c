/*
 * Payload for the message event: a non-null array of arbitrary values.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class UniWebViewMessageEventDetail(
	@JsonNotNull
	open var data: UTSArray<Any>
) : UTSObject()
