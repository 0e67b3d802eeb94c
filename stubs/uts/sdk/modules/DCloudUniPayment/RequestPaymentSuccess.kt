// Stand-in for the payment API's success result, a type of the DCloudUniPayment module.
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.UTSObject

open class RequestPaymentSuccess(
	open var data: Any? = null
) : UTSObject()
