/*
 * Checks the wxpay payment provider against the WeChat test double: which order fields go into the
 * pay request, and how WeChat's answer or a refused send reaches the options' callbacks. Each
 * callback writes one line into seen; complete records the fail code, or null after a success.
 * WeChat.request returns the last request sent, and answer delivers a response to the given entry
 * activity.
 */
package uts.sdk.modules.DCloudUniPaymentWxpay

import com.tencent.mm.opensdk.modelpay.PayResp
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.getProvider
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniPayment.RequestPaymentFail
import uts.sdk.modules.DCloudUniPayment.RequestPaymentOptions
import uts.sdk.modules.DCloudUniWeixinCommon.WeChat

@RunWith(RobolectricTestRunner::class)
class WxpayTest {
	private val order = """{"appid":"wx0123456789abcdef","partnerid":"19","prepayid":"p1","package":"Sign=WXPay","noncestr":"n","timestamp":1490840662,"sign":"s"}"""
	private val seen = mutableListOf<String>()

	@After
	fun tearDown() {
		// Resets the stored options so a callback kept from one test cannot answer in the next.
		Wxpay.mOptions = RequestPaymentOptions("", "")
		UTSAndroid.currentActivity = null
	}

	private fun pay(orderInfo: String) = UTSAndroid.getProvider<Wxpay>("payment", "wxpay")!!.requestPayment(RequestPaymentOptions("wxpay", orderInfo,
		success = { seen.add("success ${it.data}") }, fail = { seen.add("fail ${it.errCode}") }, complete = { seen.add("complete " + (it as? RequestPaymentFail)?.errCode) }))

	@Test
	fun sendsThePayRequestAndWeChatsAnswerReachesTheOptions() {
		WeChat.setUp(true)
		pay(order)
		val sent = WeChat.request()!!.extras!!
		// The order's "package" field is sent under packagevalue, and the numeric timestamp is
		// sent as a string.
		assertEquals(listOf("wx0123456789abcdef", "19", "p1", "Sign=WXPay", "n", "1490840662", "s"),
			listOf("appid", "partnerid", "prepayid", "packagevalue", "noncestr", "timestamp", "sign").map { sent.getString("_wxapi_payreq_$it") })
		assertEquals(listOf<String>(), seen)
		WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })
		// The answer's errCode -2 becomes fail code 700000.
		assertEquals(listOf("fail 700000", "complete 700000"), seen)
		seen.clear()
		pay(order)
		WeChat.request()
		// Only the test's own call delivers a paid answer.
		WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0; prepayId = "p1" })
		// The success data carries the response's errCode, prepayId and extData.
		assertEquals(listOf("success {errCode=0, prepayId=p1, extData=null}", "complete null"), seen)
	}

	@Test
	fun failsWithoutWeChatOrWhenTheSendIsRefused() {
		WeChat.setUp(false)
		pay(order)
		assertEquals(listOf("fail 700604", "complete 700604"), seen)
		WeChat.setUp(true)
		seen.clear()
		// Renaming prepayid removes that field from the order: nothing is sent and the call fails
		// with 700000.
		pay(order.replace("prepayid", "prepay"))
		assertNull(WeChat.request())
		assertEquals(listOf("fail 700000", "complete 700000"), seen)
	}
}
