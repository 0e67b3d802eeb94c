/*
 * Holds one gyroscope reading on the x, y and z axes, passed to every subscriber.
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OnGyroscopeChangeCallbackResult (
	@JsonNotNull
	open var x: Number,
	@JsonNotNull
	open var y: Number,
	@JsonNotNull
	open var z: Number
): UTSObject() {
}
