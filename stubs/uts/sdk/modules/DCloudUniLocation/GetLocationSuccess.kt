// Stand-in for the location API's GetLocationSuccess: one fix as the providers report it.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

open class GetLocationSuccess(
	open var latitude: Number,
	open var longitude: Number,
	open var speed: Number,
	open var accuracy: Number,
	open var altitude: Number,
	open var verticalAccuracy: Number,
	open var horizontalAccuracy: Number,
	open var address: Any? = null
) : UTSObject()
