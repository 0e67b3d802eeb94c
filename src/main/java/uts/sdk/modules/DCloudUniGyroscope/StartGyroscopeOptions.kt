/*
 * Start options: an interval that is normalized to game, ui or normal, plus optional success, fail
 * and complete callbacks.
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uts.UTSObject

open class StartGyroscopeOptions (
	open var interval: String? = null,
	open var success: ((res: StartGyroscopeSuccess) -> Unit)? = null,
	open var fail: ((res: IStartGyroscopeFail) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null
): UTSObject() {
}
