/*
 * Posts or clears one launcher-badge notification through a singleton; every call uses BADGE_TAG
 * and id 0, so a new count replaces the old one.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import io.dcloud.uts.compareTo

/**
 * Android shows a launcher badge from the number of a notification: a number above 0 posts (or updates) the badge
 * notification with it, 0 or less removes it.
 */
class BadgeHelper private constructor() {
    fun sendBadgeNumber(context: Context, num: Number, options: BadgeOptions?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Zero and negative counts both clear; e.g. -3 cancels and posts nothing.
        if (num <= 0) {
            manager.cancel(BADGE_TAG, 0)
            return
        }
        val channelId = PushChannelManager__1.getInstance().getDefaultChannelId(context)
        // An icon of 0 means the app has none, and the builder then uses the system default.
        val icon = context.applicationInfo.icon
        // toInt truncates the count, so 2.7 is posted as 2.
        val notification = Notification.Builder(context, channelId)
            .setContentTitle(options?.title ?: getApplicationName())
            .setContentText(options?.content ?: "")
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
            .setNumber(num.toInt())
            .build()
        manager.notify(BADGE_TAG, 0, notification)
    }

    companion object {
        val BADGE_TAG = "badge"
        private val instance = BadgeHelper()

        fun getInstance(): BadgeHelper = instance
    }
}
