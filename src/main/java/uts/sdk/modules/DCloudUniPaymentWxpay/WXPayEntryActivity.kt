/*
 * Routes WeChat pay answers to the stored payment options. errCode 0 calls success then complete;
 * anything else calls fail then complete with getDefaultErrorCode. Answers of other types get only
 * the inherited handling.
 */
package uts.sdk.modules.DCloudUniPaymentWxpay

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

import io.dcloud.uts._uO

import uts.sdk.modules.DCloudUniPayment.RequestPaymentFailImpl
import uts.sdk.modules.DCloudUniPayment.RequestPaymentSuccess
import uts.sdk.modules.DCloudUniWeixinCommon.WXEntryActivity

/**
 * Started by WeChat with its pay answer, which goes to the options of the last request in Wxpay.mOptions.
 */
open class WXPayEntryActivity : WXEntryActivity() {
	override fun onResp(resp: BaseResp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			val options = Wxpay.mOptions
			// 0 is paid; cancel (-2) and any other code fail.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Only pay-type answers reach this cast; the result carries errCode, prepayId and
				// extData.
				val res = RequestPaymentSuccess(_uO("errCode" to resp.errCode, "prepayId" to (resp as PayResp).prepayId, "extData" to resp.extData))
				options.success?.invoke(res)
				options.complete?.invoke(res)
			} else {
				val err = RequestPaymentFailImpl(getDefaultErrorCode())
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
		// Runs for every answer, after any payment callbacks.
		super.onResp(resp)
	}
}
