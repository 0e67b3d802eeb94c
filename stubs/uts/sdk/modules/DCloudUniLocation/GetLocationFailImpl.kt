// Stand-in for the location API's GetLocationFailImpl: the error of the location module's code table.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

val UniLocationErrorSubject: String = "uni-location"

val UniLocationErrors: Map<Number, String> = Map<Number, String>(_uA<UTSArray<Any>>(
	_uA<Any>(1505003, "location provider disabled"),
	_uA<Any>(1505004, "location permission denied"),
	_uA<Any>(1505600, "no location before the timeout"),
	_uA<Any>(1505601, "coordinate type not supported"),
	_uA<Any>(1505701, "no location provider available")
))

open class GetLocationFailImpl(errCode: Number) : UniError(), IGetLocationFail {
	override lateinit var errCode: Number
	init {
		this.errCode = errCode
		this.errSubject = UniLocationErrorSubject
		this.errMsg = UniLocationErrors[errCode] ?: ""
	}
}
