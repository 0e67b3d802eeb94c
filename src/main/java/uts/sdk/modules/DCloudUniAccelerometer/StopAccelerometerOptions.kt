package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uts.UTSObject

/**
 * `complete` receives either the success or the failure object.
 */
open class StopAccelerometerOptions(
	var success: ((result: StopAccelerometerSuccess) -> Unit)? = null,
	var fail: ((err: IStopAccelerometerFail) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
