/*
 * Singleton that lists the app's notification channels and supplies the default one.
 * getDefaultChannelId creates the channel only when it is absent, so every call returns the same
 * id and later calls change nothing.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray

/**
 * The channels of the module's notifications: messages and badges use the default channel, made when first needed.
 */
class PushChannelManager__1 private constructor() : ChannelManager {
    override fun getAllChannels(): UTSArray<String> {
        // Requires the app context to exist; the !! throws when it does not.
        val context = UTSAndroid.getAppContext()!!
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return UTSArray(manager.notificationChannels.map { it.id })
    }

    fun getDefaultChannelId(context: Context): String {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
            // Created with default importance under the visible name "Push".
            manager.createNotificationChannel(NotificationChannel(DEFAULT_CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return DEFAULT_CHANNEL_ID
    }

    companion object {
        val DEFAULT_CHANNEL_ID = "DCloudUniPush"
        private val instance = PushChannelManager__1()

        fun getInstance(): PushChannelManager__1 = instance
    }
}
