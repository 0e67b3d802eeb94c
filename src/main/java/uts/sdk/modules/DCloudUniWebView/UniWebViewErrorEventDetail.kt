/*
 * Payload for the error event: an errSubject, errCode and errMsg triple plus three strings, url,
 * fullUrl and src.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniWebViewErrorEventDetail(
	@JsonNotNull
	open var errSubject: String,
	@JsonNotNull
	open var errCode: Number,
	@JsonNotNull
	open var errMsg: String,
	@JsonNotNull
	open var url: String,
	@JsonNotNull
	open var fullUrl: String,
	@JsonNotNull
	open var src: String
) : UTSObject()
