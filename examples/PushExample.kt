// The start for the push module: does the host's part under Robolectric (an activity made current, the app's push
// app id in its meta-data, and Android's part of starting the receiving service the SDK sends to), calls the exported
// functions, delivers payloads and a notification message as the push server would, clicks the notification, and
// prints what comes back and what Android's NotificationManager holds.
package examples

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.igexin.sdk.PushServer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniPush.*

@RunWith(RobolectricTestRunner::class)
class PushExample {
	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		// PUSH_APPID is put into the app's own package info, so reads of application meta-data
		// find it.
		shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData = Bundle().apply { putString("PUSH_APPID", "example-app") }
		// runServices takes each service start Robolectric recorded, builds GTPushService with
		// that intent and runs onStartCommand. It keeps going until nextStartedService returns
		// null, so services started while handling one are run too.
		val runServices = {
			while (true) {
				val intent = shadowOf(activity.application).nextStartedService ?: break
				// startCommand(0, 1) passes flags 0 and startId 1.
				Robolectric.buildService(GTPushService::class.java, intent).create().startCommand(0, 1)
			}
		}
		// cid is filled in by the success callback and then used as the target of the transmits.
		var cid = ""
		getPushClientId(GetPushClientIdOptions(success = { cid = it.cid; println("getPushClientId: ${it.cid} ${it.errMsg}") }))
		runServices()

		onPushMessage { println("onPushMessage: ${it.type} ${it.data}") }
		// The first payload is plain text. The second is JSON carrying "unipush_version" "2.0"
		// with a title, content and payload.
		PushServer.transmit(cid, "hello from 1.0")
		PushServer.transmit(cid, """{"unipush_version":"2.0","title":"News","content":"2.0 message","payload":{"id":7}}""")
		runServices()
		PushServer.notify(cid, "Offer", "tap me", """{"page":"offer"}""")
		val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Sending the last notification's content PendingIntent acts as a click, and runServices
		// then handles whatever service it started.
		shadowOf(manager).allNotifications.last().contentIntent.send()
		runServices()

		// The local message and the badge both end up in NotificationManager, which the loop below
		// lists.
		createPushMessage(CreatePushMessageOptions("local content", "Local", _uO("from" to "local")))
		setAppBadgeNumber(3, BadgeOptions("Unread", "3 unread"))
		shadowOf(manager).allNotifications.forEach {
			// "android.title" and "android.text" are the values of Notification.EXTRA_TITLE and
			// EXTRA_TEXT.
			println("notification: ${it.extras.getString("android.title")} / ${it.extras.getString("android.text")} number=${it.number} channel=${it.channelId}")
		}
		println("channels: ${getChannelManager().getAllChannels()}")
	}
}
