/*
 * A single-use Android LocationListener that hands one fix back to its LocationRequest.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.location.Location
import android.location.LocationListener

/**
 * Registered by LocationRequest for one getLocation call: the first fix removes the updates and
 * the timeout, then is returned through the request.
 */
internal class CustomSystemLocationListener(var request: LocationRequest) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Removed first, so no further fixes arrive even when the request has already finished.
        request.hostLocationManager.removeUpdates(this)
        request.unregisterListener()
        // A request that already succeeded never receives a second result.
        if(!request.hasSuccessDone) {
            request.returnLastLocation(location)
        }
    }
}
