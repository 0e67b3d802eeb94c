/*
 * Error object for a failed start, with its numeric code and the module's error subject set when
 * it is constructed.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uniapp.UniError

open class StartAccelerometerFailImpl(errCode: Number) : UniError(), IStartAccelerometerFail {
	override lateinit var errCode: Number
	init {
		this.errCode = errCode
		errSubject = AccelerometerUniErrorSubject
	}
}
