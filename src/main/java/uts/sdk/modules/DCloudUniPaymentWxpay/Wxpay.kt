/*
 * Starts a WeChat payment from an order JSON. It checks that the client is installed, keeps the
 * options in shared companion state, copies the order fields into a PayReq and sends it, and calls
 * fail and complete itself only if the client is missing or sending fails.
 */
package uts.sdk.modules.DCloudUniPaymentWxpay

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString

import uts.sdk.modules.DCloudUniPayment.RequestPaymentFailImpl
import uts.sdk.modules.DCloudUniPayment.RequestPaymentOptions

open class Wxpay {

	companion object {
		// 请求 API
		var mOptions: RequestPaymentOptions = RequestPaymentOptions("", "")

		// 是否安装了微信
		fun isInstalled(): Boolean {
			val api = WXAPIFactory.createWXAPI(UTSAndroid.getAppContext(), "")
			// The !! throws if the factory returns null.
			return api!!.isWXAppInstalled()
		}
	}

	public fun requestPayment(options: RequestPaymentOptions) {
		// 判断是否安装了微信
		if (!isInstalled()) {
			// Fail and complete get the same error, and nothing else runs.
			val err = RequestPaymentFailImpl(700604)
			options.fail?.invoke(err)
			options.complete?.invoke(err)
			return
		}
		// 保存参数
		mOptions = options
		// 获取参数
		val orderInfo = JSON.parse(options.orderInfo) as UTSJSONObject
		val appId = orderInfo.getString("appid")
		val partnerId = orderInfo.getString("partnerid")
		val prepayId = orderInfo.getString("prepayid")
		val packageV = orderInfo.getString("package")
		val nonceStr = orderInfo.getString("noncestr")
		val timeStamp = orderInfo.getNumber("timestamp")
		val sign = orderInfo.getString("sign")

		// 申请生成 IWXAPI 对象
		val wxApi = WXAPIFactory.createWXAPI(UTSAndroid.getTopPageActivity(), appId, false)
		// 申请生成 PayReq 对象
		val request = PayReq()
		// A missing key leaves its PayReq field unset rather than failing.
		if (appId != null) {
			wxApi.registerApp(appId)
			request.appId = appId
		}
		if (partnerId != null) {
			request.partnerId = partnerId
		}
		if (prepayId != null) {
			request.prepayId = prepayId
		}
		if (packageV != null) {
			request.packageValue = packageV
		}
		if (nonceStr != null) {
			request.nonceStr = nonceStr
		}
		if (timeStamp != null) {
			// Written in base 10, so 12345 becomes "12345".
			request.timeStamp = "" + timeStamp.toString(10)
		}
		if (sign != null) {
			request.sign = sign
		}
		// 请求调起支付
		val res = wxApi.sendReq(request)
		// A true result only means the request was sent, and no callback is made here in that
		// case.
		if (!res) {
			val err = RequestPaymentFailImpl(getDefaultErrorCode())
			options.fail?.invoke(err)
			options.complete?.invoke(err)
		}
	}

}
