/*
 * Contract of the system location provider: one-shot reads, foreground and background updates,
 * listener registration for changes and errors, and stopping. Results arrive through callbacks in
 * the options objects or through the registered listeners.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.app.Notification

import uts.sdk.modules.DCloudUniLocation.GetLocationOptions
import uts.sdk.modules.DCloudUniLocation.GetLocationSuccess
import uts.sdk.modules.DCloudUniLocation.IGetLocationFail
import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateBackgroundOptions
import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateOptions
import uts.sdk.modules.DCloudUniLocation.StopLocationUpdateOptions

/**
 * The "system" provider of the "location" service, as the host asks for it.
 */
interface UniLocationSystemProvider {
    var id: String
    var description: String
    fun getLocation(options: GetLocationOptions)
    fun startLocationUpdate(options: StartLocationUpdateOptions)
    fun startLocationUpdateBackground(options: StartLocationUpdateBackgroundOptions)
    fun setNotification(noti: Notification)
    /**
     * Both on methods return a Number, while both off methods accept any value, null included.
     */
    fun onLocationChange(locationUpdateCallback: (result: GetLocationSuccess) -> Unit): Number
    fun offLocationChange(id: Any?)
    fun onLocationChangeError(result: (res: IGetLocationFail) -> Unit): Number
    fun offLocationChangeError(id: Any?)
    fun stopLocationUpdate(options: StopLocationUpdateOptions)
}
