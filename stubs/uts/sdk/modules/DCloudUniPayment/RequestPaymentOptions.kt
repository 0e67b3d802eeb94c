// Stand-in for the payment API's options, a type of the DCloudUniPayment module that the host hands to a provider.
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RequestPaymentOptions(
	@JsonNotNull
	open var provider: String,
	@JsonNotNull
	open var orderInfo: String,
	open var success: ((result: RequestPaymentSuccess) -> Unit)? = null,
	open var fail: ((result: RequestPaymentFail) -> Unit)? = null,
	open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
