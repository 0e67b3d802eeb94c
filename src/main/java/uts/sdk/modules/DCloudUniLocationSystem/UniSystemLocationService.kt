/*
 * A service that is only bound: each onBind returns a new LocationBinder whose getService yields
 * this running instance.
 */
package uts.sdk.modules.DcloudUniGetBackgroundLocation

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * The background location service that UniLocationSystemProviderImpl binds by name; the binder
 * hands the service itself to the connection.
 */
class UniSystemLocationService : Service() {
    inner class LocationBinder : Binder() {
        fun getService(): UniSystemLocationService = this@UniSystemLocationService
    }

    override fun onBind(intent: Intent): IBinder = LocationBinder()

    companion object {
        // One fixed id, so each startForeground replaces the same notification.
        const val NOTIFICATION_ID: Int = 1
    }
}
