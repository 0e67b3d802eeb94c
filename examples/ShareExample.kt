// The start for the share, WeChat share, WeChat entry activity and WeChat pay modules: does the host's part under
// Robolectric (an activity made current, the app's WX_APPID meta-data, providers looked up by name) and WeChat's
// part (installed on the package manager, its answers sent to the app's entry activities), and prints what comes back.
package examples

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.getProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniPayment.RequestPaymentOptions
import uts.sdk.modules.DCloudUniPaymentWxpay.WXPayEntryActivity
import uts.sdk.modules.DCloudUniPaymentWxpay.Wxpay
import uts.sdk.modules.DCloudUniShare.ShareOptions
import uts.sdk.modules.DCloudUniShare.share
import uts.sdk.modules.DCloudUniShareWeixin.UniShareWeixinProvider
import uts.sdk.modules.DCloudUniWeixinCommon.WXEntryActivity

@RunWith(RobolectricTestRunner::class)
class ShareExample {
	/**
	 * run sets activity and answer reads it, so answer may be called only after run has set it.
	 */
	private lateinit var activity: Activity

	@Test
	fun run() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		val pm = shadowOf(activity.packageManager)
		pm.getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData = Bundle().apply { putString("WX_APPID", "wx0123456789abcdef") }
		// WeChat is not installed yet, so this share goes to fail.
		share(ShareOptions(type = 1, summary = "hello", fail = { println("share without WeChat: fail ${it.errCode} ${it.errMsg}") }))

		// WeChat, signed with the certificate that the SDK checks and naming its pay entry, is installed; the provider is told.
		val sdk = WXAPIFactory::class.java.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
		// The class file is read as ISO-8859-1 so that every byte becomes one char. This lets the
		// regex find the first lowercase-hex run starting "308202", and that run is used as the
		// installed package's signature.
		val cert = Regex("308202[0-9a-f]+").find(sdk.toString(Charsets.ISO_8859_1))!!.value
		// The installed package carries that signature, and its meta-data names the pay entry
		// class.
		pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(cert))
			applicationInfo = ApplicationInfo().apply { metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity") } } })
		// The share provider is told directly that WeChat is now installed.
		UTSAndroid.getProvider<UniShareWeixinProvider>("share", "weixin")!!.setWeChatInstalled(true)

		share(ShareOptions(type = 1, title = "greeting", summary = "hello", success = { println("share text: success $it") }, complete = { println("share text: complete") }))
		// An errCode of 0 answers the text share, so success and then complete print.
		answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = 0 })
		share(ShareOptions(type = 0, href = "https://example.com/page", title = "a page", summary = "read it", scene = "WXSceneTimeline",
			fail = { println("share webpage: fail ${it.errCode} ${it.errMsg}") }))
		// awaitIo waits for the "io" dispatcher before answer reads the next started activity.
		awaitIo()
		// An errCode of -2 answers the webpage share, and its fail prints.
		answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = -2 })

		// The pay provider is found by kind "payment" and name "wxpay".
		val wxpay = UTSAndroid.getProvider<Wxpay>("payment", "wxpay")!!
		val order = """{"appid":"wx0123456789abcdef","partnerid":"1900000109","prepayid":"wx2017033010242291fcfe0db70013231072","package":"Sign=WXPay","noncestr":"5K8264ILTKCH16CQ2502SI8ZNMTM67VS","timestamp":1490840662,"sign":"C380BEC2BFD727A4B6845133519F3AD6"}"""
		wxpay.requestPayment(RequestPaymentOptions("wxpay", order, success = { println("pay: success $it") }, fail = { println("pay: fail ${it.errCode} ${it.errMsg}") }))
		// The payment is answered with errCode -2, and its fail prints.
		answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })
	}

	// Prints the request that the SDK sent to WeChat, then starts the app's entry activity with WeChat's answer to it.
	private fun answer(entry: Class<out Activity>, resp: BaseResp) {
		// nextStartedActivity takes the oldest recorded activity start, which is the SDK's
		// request.
		val request = shadowOf(activity.application).nextStartedActivity
		// Only extras whose keys start with "_wx" and whose values are non-null are printed,
		// sorted by key. Byte arrays print as their size.
		println("sent to ${request.component!!.className}: " + request.extras!!.keySet().filter { it.startsWith("_wx") && request.extras!!.get(it) != null }.sorted()
			.joinToString { "$it=" + request.extras!!.get(it).let { v -> if (v is ByteArray) "${v.size} bytes" else v } })
		// The request's transaction is copied into the answer so the two match.
		resp.transaction = request.getStringExtra("_wxapi_basereq_transaction")
		val extras = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
		// The send goes out from a context for the installed "com.tencent.mm", so the answer comes
		// from that package. Its target is the app's package plus ".wxapi." plus the entry's
		// simple name.
		MMessageActV2.send(activity.createPackageContext("com.tencent.mm", 0), MMessageActV2.Args().apply {
			targetPkgName = activity.packageName
			targetClassName = activity.packageName + ".wxapi." + entry.simpleName
			content = "weixin://sendresp"
			bundle = extras
		})
		// This intent is the one the send just started.
		val intent: Intent = shadowOf(activity.application).nextStartedActivity
		// resolveActivity reports the targetActivity that the resolved entry names.
		val target = activity.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity
		// The entry activity is created with the answer intent, and isFinishing shows whether it
		// finished itself after handling it.
		val started = Robolectric.buildActivity(entry, intent).create().get()
		println("WeChat answered $target (errCode ${resp.errCode}); finished: ${started.isFinishing}")
	}

	private fun awaitIo() {
		// The latch is counted down by a task run on the "io" dispatcher, and the wait lasts at
		// most 10 seconds.
		val done = CountDownLatch(1)
		UTSAndroid.getDispatcher("io").async({ _ -> done.countDown() })
		done.await(10, TimeUnit.SECONDS)
	}
}
