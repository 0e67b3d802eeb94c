/*
 * Options for startAccelerometer. The interval is kept only if it is "game" or "ui", otherwise
 * "normal" is used. It also holds optional success, fail and complete callbacks.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uts.UTSObject

open class StartAccelerometerOptions(
	var interval: String? = null,
	var success: ((result: StartAccelerometerSuccess) -> Unit)? = null,
	var fail: ((err: IStartAccelerometerFail) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
