package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Bitrates in kbit/s, the key frame interval in seconds, the mean send time in milliseconds, the encoding size.
 */
open class UniLivePusherNetstatusEventDetail(
	@JsonNotNull
	open var videoBitrate: Number,
	@JsonNotNull
	open var audioBitrate: Number,
	@JsonNotNull
	open var videoFPS: Number,
	@JsonNotNull
	open var videoGOP: Number,
	@JsonNotNull
	open var netJitter: Number,
	@JsonNotNull
	open var videoWidth: Number,
	@JsonNotNull
	open var videoHeight: Number
) : UTSObject()
