// Stand-in for the payment API's failure, of the DCloudUniPayment module: the message is that of its code.
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uniapp.UniError

val RequestPaymentUniErrors = mapOf<Number, String>(
	700000 to "payment failed",
	700604 to "WeChat is not installed"
)

open class RequestPaymentFailImpl(errCode: Number) : UniError(), RequestPaymentFail {
	override var errCode: Number = errCode
	init {
		errSubject = "uni-requestPayment"
		errMsg = RequestPaymentUniErrors[errCode] ?: ""
	}
}
