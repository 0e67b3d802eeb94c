/*
 * Result passed to StopAccelerometerOptions.success, holding only a required errMsg.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class StopAccelerometerSuccess(
	@JsonNotNull
	open var errMsg: String
) : UTSObject()
