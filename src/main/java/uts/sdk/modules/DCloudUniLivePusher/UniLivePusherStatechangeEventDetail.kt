/*
 * Statechange payload: a numeric state code and its message, both required.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniLivePusherStatechangeEventDetail(
	@JsonNotNull
	open var code: Number,
	@JsonNotNull
	open var message: String
) : UTSObject()
