/*
 * Result passed to StopGyroscopeOptions.success, holding only a required errMsg.
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class StopGyroscopeSuccess (
	@JsonNotNull
	open var errMsg: String
): UTSObject() {
}
