/*
 * Exercises the push module end to end through PushServer: client id lookup, delivery of messages
 * and clicks to onPushMessage callbacks, local notifications and the badge. Sends and notification
 * taps only start services; runServices then runs each started intent through GTPushService, so
 * nothing is delivered until a test calls it. Every callback formats the event into events as
 * type, title, content and payload. tearDown removes callbacks, drains the queued click and
 * receive messages and resets gtPushInitialize, so each test starts with empty queues.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.igexin.sdk.PushServer
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {
	private lateinit var activity: Activity
	private val events = mutableListOf<String>()
	/**
	 * One lambda instance, so offPushMessage(callback) can remove exactly it.
	 */
	private val callback = { res: OnPushMessageCallbackResult -> events.add("${res.type} ${res.data["title"]}|${res.data["content"]}|${res.data["payload"]}"); Unit }

	@Before
	fun setUp() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		// Puts PUSH_APPID into the app meta-data; one test later adds another key to this same
		// bundle.
		shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData = Bundle().apply { putString("PUSH_APPID", "test-app") }
	}

	@After
	fun tearDown() {
		offPushMessage(null)
		PushManager__1.getInstance().comsumeMessages("click") {}
		PushManager__1.getInstance().comsumeMessages("receive") {}
		gtPushInitialize = false
		UTSAndroid.currentActivity = null
	}

	// Android's part: runs the services that were started.
	private fun runServices() {
		while (true) {
			// Services started while running others are picked up too; the loop ends only when
			// none is left.
			val intent = shadowOf(activity.application).nextStartedService ?: break
			Robolectric.buildService(GTPushService::class.java, intent).create().startCommand(0, 1)
		}
	}

	private fun notifications(): List<Notification> = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

	private fun title(n: Notification) = n.extras.getString(Notification.EXTRA_TITLE)

	/**
	 * The client id is needed to address PushServer transmissions to this device.
	 */
	private fun cid(): String {
		var cid = ""
		getPushClientId(GetPushClientIdOptions(success = { cid = it.cid }))
		runServices()
		return cid
	}

	private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

	@Test
	fun clientIdArrivesFromTheSdkThenAnswersAtOnce() {
		val seen = mutableListOf<Any>()
		getPushClientId(GetPushClientIdOptions(success = { seen.add(it.cid) }, complete = { seen.add("complete") }))
		assertEquals(0, seen.size)
		runServices()
		assertEquals(2, seen.size)
		// The id is 32 lowercase hex characters.
		assertTrue((seen[0] as String).matches(Regex("[0-9a-f]{32}")))
		getPushClientId(GetPushClientIdOptions(success = { seen.add(it.cid) }))
		// A second call answers at once with the same id.
		assertEquals(seen[0], seen[2])
	}

	@Test
	fun clientIdFailsAfterFifteenSecondsAndALateIdIsNotAnswered() {
		val seen = mutableListOf<Any>()
		getPushClientId(GetPushClientIdOptions({ seen.add("success") }, { seen.add(it) }, { seen.add("complete") }))
		// Nothing after 14 seconds; the failure comes at the 15th.
		idle(14)
		assertEquals(0, seen.size)
		idle(1)
		val err = seen[0] as UniError
		assertEquals(listOf("uni-push", -1, "failed,check appkey or appid"), listOf(err.errSubject, err.errCode, err.errMsg))
		assertEquals("complete", seen[1])
		runServices()
		// An id that arrives after the timeout answers nothing more.
		assertEquals(2, seen.size)
	}

	@Test
	fun messagesAndClicksReachEveryCallback() {
		val cid = cid()
		val other = mutableListOf<String>()
		onPushMessage(callback)
		// Registering the same callback twice still gives one event per message.
		onPushMessage(callback)
		onPushMessage { other.add(it.type) }
		PushServer.transmit(cid, "plain text")
		PushServer.transmit(cid, """{"unipush_version":"2.0","title":"T","content":"C","payload":{"id":1}}""")
		runServices()
		// Plain text takes the title "uni modules" and the raw text as content and payload; a 2.0
		// JSON message gives its own fields, with the payload object printed as a map.
		assertEquals(listOf("receive uni modules|plain text|plain text", "receive T|C|{id=1}"), events)
		assertEquals(listOf("receive", "receive"), other)
		PushServer.notify(cid, "N", "tap", "p")
		val shown = notifications().single()
		assertEquals("N", title(shown))
		shown.contentIntent.send()
		runServices()
		assertEquals("click N|tap|p", events.last())
		offPushMessage(callback)
		PushServer.transmit(cid, "again")
		runServices()
		assertEquals(3, events.size)
		// The removed callback got nothing more, while the other still saw receive, receive, click
		// and receive.
		assertEquals(4, other.size)
	}

	@Test
	fun onlyVersionTwoPayloadsTakeThe20RulesAndAutoNotificationsClickThrough() {
		val cid = cid()
		onPushMessage(callback)
		PushServer.transmit(cid, """{"unipush_version":"2.1","title":"V1","content":"asks"}""")
		PushServer.transmit(cid, """{"unipush_version":"2.0","title":"V2","content":"event"}""")
		PushServer.transmit(cid, """{"unipush_version":"2.0","title":"F","content":"forced","force_notification":true}""")
		runServices()
		// Only the plain 2.0 message is delivered as receive; 2.1 and the forced one become
		// notifications instead.
		assertEquals(listOf("receive V2|event|null"), events)
		val shown = notifications().sortedBy { title(it) }
		assertEquals(listOf("F", "V1"), shown.map { title(it) })
		// After sorting by title, index 1 is the V1 notification.
		shown[1].contentIntent.send()
		runServices()
		assertEquals("click V1|asks|null", events.last())
	}

	@Test
	fun autoNotificationOffDeliversA10MessageThatAsksForOne() {
		val cid = cid()
		// With auto notification off, a message without a version is delivered directly rather
		// than shown.
		shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData!!.putString("dcloud_push_auto_notification", "false")
		onPushMessage(callback)
		PushServer.transmit(cid, """{"title":"V1","content":"asks"}""")
		runServices()
		assertEquals(listOf("receive V1|asks|null"), events)
		assertEquals(0, notifications().size)
	}

	@Test
	fun messagesWithoutACallbackWaitForTheFirstOne() {
		val cid = cid()
		PushServer.transmit(cid, "one")
		PushServer.notify(cid, "N", "tap", "p")
		runServices()
		notifications().single().contentIntent.send()
		PushServer.transmit(cid, "two")
		runServices()
		// With no callback registered, the messages and the click are held.
		assertEquals(0, events.size)
		onPushMessage(callback)
		// The first registration flushes the queue, the click before both messages though it was
		// sent between them.
		assertEquals(listOf("click N|tap|p", "receive uni modules|one|one", "receive uni modules|two|two"), events)
		val late = mutableListOf<OnPushMessageCallbackResult>()
		onPushMessage { late.add(it) }
		// The queue was emptied, so a later callback receives nothing.
		assertEquals(0, late.size)
	}

	@Test
	fun aTapBeforePushStartsWaitsForTheFirstCallback() {
		// A new process has no push action yet.
		PushActionHolder::class.java.getDeclaredField("pushAction").apply { isAccessible = true }.set(PushActionHolder, null)
		createPushMessage(CreatePushMessageOptions("Meeting at 10:30", "Calendar"))
		notifications().single().contentIntent.send()
		runServices()
		onPushMessage(callback)
		// The first argument became the content and the second the title.
		assertEquals(listOf("click Calendar|Meeting at 10:30|null"), events)
	}

	@Test
	fun createPushMessageNotifiesNowOrAfterItsDelay() {
		createPushMessage(CreatePushMessageOptions("now", "Local"))
		// Delay is in seconds; without a title the notification uses "uni modules".
		createPushMessage(CreatePushMessageOptions("later", delay = 5))
		assertEquals(listOf("Local"), notifications().map { title(it) })
		idle(4)
		assertEquals(1, notifications().size)
		idle(1)
		val later = notifications().first { title(it) != "Local" }
		assertEquals("uni modules", title(later))
		assertEquals("later", later.extras.getString(Notification.EXTRA_TEXT))
		// The notification's channel belongs to the push channel manager, which is the same object
		// getChannelManager returns.
		assertTrue(getPushChannelManager().getAllChannels().contains(later.channelId))
		assertSame(getChannelManager(), getPushChannelManager())
	}

	@Test
	fun badgeNumberIsCarriedByANotificationAndZeroRemovesIt() {
		setAppBadgeNumber(3, BadgeOptions("Unread"))
		setAppBadgeNumber(5, null)
		val badge = notifications().single()
		// The second call replaces the first: one notification with number 5.
		assertEquals(5, badge.number)
		assertEquals("uni modules", title(badge))
		setAppBadgeNumber(0, null)
		assertEquals(0, notifications().size)
	}
}
