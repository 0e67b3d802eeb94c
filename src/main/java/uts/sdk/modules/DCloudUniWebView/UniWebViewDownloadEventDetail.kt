/*
 * Payload for the download event: the URL, user agent, content disposition, MIME type and content
 * length, all non-null.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniWebViewDownloadEventDetail(
	@JsonNotNull
	open var url: String,
	@JsonNotNull
	open var userAgent: String,
	@JsonNotNull
	open var contentDisposition: String,
	@JsonNotNull
	open var mimetype: String,
	@JsonNotNull
	open var contentLength: Number
) : UTSObject()
