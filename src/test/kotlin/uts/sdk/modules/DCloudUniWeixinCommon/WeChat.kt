/*
 * Plays both the app and WeChat for Robolectric tests. setUp must come first because it creates
 * the activity that the other calls use: it makes that activity current, gives it a WX_APPID
 * meta-data entry and, if asked, installs a com.tencent.mm package. answer then sends a response
 * from WeChat's package context, and request reads the intent that the send started. awaitIo waits
 * on the "io" dispatcher.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.dcloud.uts.UTSAndroid
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The app with its WX_APPID, and WeChat's part: installed (signed as the SDK checks), answering as it would.
object WeChat {
	lateinit var activity: Activity

	fun setUp(installed: Boolean) {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		val pm = shadowOf(activity.packageManager)
		pm.getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData = Bundle().apply { putString("WX_APPID", "wx0123456789abcdef") }
		// When WeChat is not installed, only the app id is set up.
		if (!installed) return
		val sdk = WXAPIFactory::class.java.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
		pm.installPackage(PackageInfo().apply {
			packageName = "com.tencent.mm"
			// The signature is the first lowercase hex run beginning with the shown prefix in the
			// SDK's own class bytes. ISO-8859-1 maps each byte to one character, and the !! fails
			// the setup if no such run exists.
			signatures = arrayOf(Signature(Regex("308202[0-9a-f]+").find(sdk.toString(Charsets.ISO_8859_1))!!.value))
			applicationInfo = ApplicationInfo().apply { metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity") } }
		})
	}

	/**
	 * Robolectric removes the intent it returns, so each started activity is read once and null
	 * means none is left.
	 */
	fun request(): Intent? = shadowOf(activity.application).nextStartedActivity

	// Sends WeChat's answer to the app's <package>.wxapi.<entry> and starts the activity it resolves to.
	fun answer(entry: Class<out Activity>, resp: BaseResp): Activity {
		val extras = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
		MMessageActV2.send(activity.createPackageContext("com.tencent.mm", 0), MMessageActV2.Args().apply {
			targetPkgName = activity.packageName
			// For example, package "com.example" and WXEntryActivity give
			// "com.example.wxapi.WXEntryActivity".
			targetClassName = activity.packageName + ".wxapi." + entry.simpleName
			content = "weixin://sendresp"
			bundle = extras
		})
		val intent = request()!!
		// The name must resolve through the manifest to an alias whose target is the entry class;
		// otherwise check throws IllegalStateException.
		check(activity.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity == entry.name)
		// The activity is only created, not started or resumed, so whatever it does in onCreate
		// decides what the test sees.
		return Robolectric.buildActivity(entry, intent).create().get()
	}

	/**
	 * Queues an empty task on the "io" dispatcher and returns whether it ran within 10 seconds.
	 */
	fun awaitIo() = CountDownLatch(1).run { UTSAndroid.getDispatcher("io").async({ _ -> countDown() }); await(10, TimeUnit.SECONDS) }
}
