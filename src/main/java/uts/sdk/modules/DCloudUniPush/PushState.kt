/*
 * Reads the push auto-notification switch from the app's manifest meta-data.
 */
package uts.sdk.modules.DCloudUniPush

import android.content.pm.PackageManager

import io.dcloud.uts.UTSAndroid

object PushState {
    val META_PUSH_AUTO_NOTIFICATION = "dcloud_push_auto_notification"

    // 未配置，或者配置值不为 'false' 时，1.0 消息自动创建通知
    fun getAutoNotification(): Boolean {
        try {
            val context = UTSAndroid.getAppContext()!!
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val autoNotification = ai.metaData?.get(META_PUSH_AUTO_NOTIFICATION)
            // The value is compared as text, ignoring case, so a boolean false and "FALSE" both
            // turn it off.
            return autoNotification == null || !"false".equals("$autoNotification", ignoreCase = true)
        } catch (e: Exception) {
            // Any failure, such as a missing context, leaves it on.
            return true
        }
    }
}
