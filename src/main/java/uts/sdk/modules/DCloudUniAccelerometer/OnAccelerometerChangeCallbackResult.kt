package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * A reading in units of g, already divided by gravityAcceleration.
 */
open class OnAccelerometerChangeCallbackResult(
	@JsonNotNull
	open var x: Number,
	@JsonNotNull
	open var y: Number,
	@JsonNotNull
	open var z: Number
) : UTSObject()
