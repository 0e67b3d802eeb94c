/*
 * Supplies the payment failure code that WXPayEntryActivity reports.
 */
package uts.sdk.modules.DCloudUniPaymentWxpay

/**
 * The code of a payment that fails for any reason other than a missing WeChat.
 */
fun getDefaultErrorCode(): Number {
	return 700000
}
