// Stand-in for the payment API's failure type, of the DCloudUniPayment module.
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uniapp.IUniError

interface RequestPaymentFail : IUniError
