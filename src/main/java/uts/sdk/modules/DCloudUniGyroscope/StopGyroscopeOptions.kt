package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uts.UTSObject

/**
 * complete gets the success or fail object.
 */
open class StopGyroscopeOptions (
	open var success: ((res: StopGyroscopeSuccess) -> Unit)? = null,
	open var fail: ((res: IStopGyroscopeFail) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null
): UTSObject() {
}
