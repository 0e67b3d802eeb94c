/*
 * Singleton that keeps push state in memory only. Received messages collect per app id, and click
 * and receive messages wait in two queues until comsumeMessages drains one. createNotification
 * posts one tappable notification per message, and a tap reaches GTPushService carrying that
 * message's JSON.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.igexin.sdk.PushManager
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.numberEquals

/**
 * The module's push messages by app id, the click and receive messages that wait for a callback, and the
 * notifications it creates. A click on one goes to GTPushService as a click on a push notification.
 */
class PushManager__1 private constructor() {
    private val pushMessages = Map<String, UTSArray<PushMessage>>()
    private val needExecClickMessages = UTSArray<PushMessage>()
    private val needExecReceiveMessages = UTSArray<PushMessage>()
    /**
     * Last id used; it is pre-incremented, so the first notification gets 1.
     */
    private var notificationId = 0

    fun addPushMessage(appId: String, pushMessage: PushMessage) {
        pushMessages.getOrPut(appId) { UTSArray() }.push(pushMessage)
    }

    fun addNeedExecClickMessage(pushMessage: PushMessage) {
        needExecClickMessages.push(pushMessage)
    }

    fun addNeedExecReceiveMessage(pushMessage: PushMessage) {
        needExecReceiveMessages.push(pushMessage)
    }

    // Hands the waiting messages of the type ("click" or "receive") to the callback once, then forgets them.
    fun comsumeMessages(type: String, callback: (messages: UTSArray<PushMessage>) -> Unit) {
        val messages = if (type == "click") needExecClickMessages else needExecReceiveMessages
        // An empty queue returns early, so the callback never sees an empty array.
        if (numberEquals(messages.length, 0)) {
            return
        }
        // splice empties the queue before the callback runs; e.g. with 3 queued, the callback gets
        // 3 and the queue is left with 0. Messages added during the callback wait for the next
        // call.
        callback(messages.splice(0, messages.length))
    }

    fun createNotification(context: Context, pushMessage: PushMessage) {
        val channelId = PushChannelManager__1.getInstance().getDefaultChannelId(context)
        // Each message gets a fresh id, so notifications stack instead of replacing each other.
        val id = ++notificationId
        val click = Intent(context, GTPushService::class.java)
            .putExtra(PushManager.EXTRA_TYPE, PushManager.TYPE_CLICK)
            .putExtra(PushManager.EXTRA_DATA, JSON.stringify(pushMessage.getJsonObject()))
        val icon = context.applicationInfo.icon
        // The id doubles as the pending intent's request code, which keeps each tap's extras apart
        // from those of other notifications; auto-cancel removes the notification when it is
        // tapped.
        val notification = Notification.Builder(context, channelId)
            .setContentTitle(pushMessage.title)
            .setContentText(pushMessage.content)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getService(context, id, click, PendingIntent.FLAG_IMMUTABLE))
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, notification)
    }

    companion object {
        private val instance = PushManager__1()

        fun getInstance(): PushManager__1 = instance
    }
}
