// Stand-in for the push SDK's client (com.igexin.sdk.PushManager), which no registry serves. initialize registers the
// app, by the push app id in its PUSH_APPID meta-data, with the stand-in server (PushServer), which gives it a client
// id. The id, and later transmissions and clicks on the notifications it shows, go to the app's receiving service:
// the service whose intent filter has ACTION_RECEIVE, started with EXTRA_TYPE (TYPE_CID, TYPE_MESSAGE, TYPE_CLICK)
// and EXTRA_DATA.
package com.igexin.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import org.json.JSONObject

class PushManager private constructor() {
	private var context: Context? = null
	private var notificationId = 0

	fun initialize(context: Context) {
		val app = context.applicationContext
		this.context = app
		val appId = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString(META_APPID)
		// Without a push app id the server gives no client id.
		if (appId.isNullOrEmpty()) return
		deliver(TYPE_CID, PushServer.register(appId, this))
	}

	private fun receiver(app: Context, type: String, data: String): Intent? {
		val intent = Intent(ACTION_RECEIVE).setPackage(app.packageName)
		val service = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: return null
		return intent.setClassName(service.packageName, service.name).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_DATA, data)
	}

	internal fun deliver(type: String, data: String): Boolean {
		val app = context ?: return false
		app.startService(receiver(app, type, data) ?: return false)
		return true
	}

	// Shows a notification message; a click on it delivers the message to the receiving service.
	internal fun notify(title: String, content: String, payload: String): Boolean {
		val app = context ?: return false
		val message = JSONObject().put("title", title).put("content", content).put("payload", payload).toString()
		val intent = receiver(app, TYPE_CLICK, message) ?: return false
		val id = ++notificationId
		val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT))
		manager.notify(CHANNEL_ID, id, Notification.Builder(app, CHANNEL_ID)
			.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(android.R.drawable.stat_notify_chat)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getService(app, id, intent, PendingIntent.FLAG_IMMUTABLE))
			.build())
		return true
	}

	companion object {
		const val META_APPID = "PUSH_APPID"
		const val ACTION_RECEIVE = "com.igexin.sdk.action.RECEIVE"
		const val EXTRA_TYPE = "type"
		const val EXTRA_DATA = "data"
		const val TYPE_CID = "cid"
		const val TYPE_MESSAGE = "message"
		const val TYPE_CLICK = "click"
		private const val CHANNEL_ID = "com.igexin.sdk.push"
		private val instance = PushManager()

		@JvmStatic
		fun getInstance(): PushManager = instance
	}
}
