/*
 * Stop failure error that takes its code from the constructor and sets errSubject to
 * "uni-gyroscope".
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uniapp.UniError

open class StopGyroscopeFailImpl (
	errCode: Number
): UniError(), IStopGyroscopeFail {
	override lateinit var errCode: Number
	init {
		this.errCode = errCode
		this.errSubject = GyroscopeUniErrorSubject
	}
}
