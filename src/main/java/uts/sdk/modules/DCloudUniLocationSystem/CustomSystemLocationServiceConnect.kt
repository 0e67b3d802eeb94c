/*
 * Turns a service binding into system location updates. option, and optionally notification, must
 * be set before the bind completes, since onServiceConnected reads option with !!. isConnect and
 * service mirror the binding and are cleared on disconnect.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateOptions
import uts.sdk.modules.DcloudUniGetBackgroundLocation.UniSystemLocationService

/**
 * Binds the background location service: once connected, location starts through the provider with
 * the service as context, and once updates are registered (success) the service runs in the
 * foreground with the notification.
 */
class CustomSystemLocationServiceConnect(var provider: UniLocationSystemProviderImpl) : ServiceConnection {
    var isConnect: Boolean = false
    var service: UniSystemLocationService? = null
    var option: StartLocationUpdateOptions? = null
    var notification: Notification? = null

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        service = (binder as UniSystemLocationService.LocationBinder).getService()
        isConnect = true
        val success = option!!.success
        // The wrapped success first puts the service in the foreground when a notification is set,
        // then runs the caller's own success; without a notification, only the caller's runs.
        option!!.success = { res -> if(notification != null) service!!.startForeground(UniSystemLocationService.NOTIFICATION_ID, notification!!); success?.invoke(res) }
        provider.startSystemLocation(option!!, service!!)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        isConnect = false
        service = null
    }
}
