// The start for the system location provider: does the host's part under Robolectric (an activity made current,
// the fine-location permission granted, an enabled GPS provider in Android's LocationManager and fixes sent
// through it), gets the "location" provider "system" from the host, calls it and prints what each callback receives.
package examples

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.getProvider
import io.dcloud.uts.json.IJsonStringify
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniLocation.*
import uts.sdk.modules.DCloudUniLocationSystem.UniLocationSystemProvider
import uts.sdk.modules.DCloudUniLocationSystem.UniLocationSystemProviderImpl

@RunWith(RobolectricTestRunner::class)
class LocationExample {
	/**
	 * fix builds a GPS Location with fixed speed, accuracy and altitude. Its elapsedRealtimeNanos
	 * comes from the current clock, so the fix is dated at the moment it is sent.
	 */
	private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
		this.latitude = latitude
		this.longitude = longitude
		speed = 1.5f
		accuracy = 8f
		altitude = 42.0
		elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
	}

	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
		// The LocationManager shadow lets the example enable providers and push fixes.
		val manager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
		// idle runs only the tasks that are already due, while idleFor also moves the clock ahead.
		val looper = shadowOf(Looper.getMainLooper())

		// The provider is looked up by kind "location" and name "system". The `!!` is there
		// because getProvider returns a nullable value.
		val provider = UTSAndroid.getProvider<UniLocationSystemProvider>("location", "system")!!
		println("provider: ${(provider as IJsonStringify).toJSON()}")

		// The fix is sent after getLocation, so it reaches the request that is already pending.
		provider.getLocation(GetLocationOptions(5000, success = { println("getLocation success: $it") }, fail = { println("getLocation fail: ${it.errCode}") }, complete = { println("getLocation complete") }))
		manager.simulateLocation(fix(39.9, 116.4))
		looper.idle()

		provider.startLocationUpdate(StartLocationUpdateOptions("system", "wgs84", success = { println("startLocationUpdate success: $it") }, fail = { println("startLocationUpdate fail: ${it.errCode}") }))
		// Both listeners are registered before any fix is sent, so each fix below reaches them.
		provider.onLocationChange { println("onLocationChange: $it") }
		provider.onLocationChangeError { println("onLocationChangeError: ${it.errCode} ${it.errMsg}") }
		manager.simulateLocation(fix(39.91, 116.41))
		// The clock moves ahead two seconds between the second and third fixes, so those fixes
		// differ in time as well as place.
		looper.idleFor(Duration.ofSeconds(2))
		manager.simulateLocation(fix(39.92, 116.42))
		looper.idle()
		// GPS is disabled while updates run, and onLocationChangeError prints what arrives.
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
		looper.idle()
		provider.stopLocationUpdate(StopLocationUpdateOptions())

		// Android binds the service that the manifest declares.
		System.setProperty("robolectric.bindRealServices", "true")
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
		// The notification uses the channel id "location". Its title "Locating" is read back below
		// from the foreground service.
		provider.setNotification(Notification.Builder(activity, "location").setContentTitle("Locating").build())
		provider.startLocationUpdateBackground(StartLocationUpdateBackgroundOptions("system", "wgs84", success = { println("startLocationUpdateBackground success: $it") }))
		looper.idle()
		provider.onLocationChange { println("background onLocationChange: $it") }
		manager.simulateLocation(fix(39.93, 116.43))
		looper.idle()
		// The provider is cast to the Impl type to reach its service connection.
		val connection = (provider as UniLocationSystemProviderImpl).connection
		// lastForegroundNotification is what the service gave startForeground. The safe calls
		// print null if it never went to the foreground.
		println("service in foreground with: ${shadowOf(connection.service).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TITLE)}")
		provider.stopLocationUpdate(StopLocationUpdateOptions())
		// isConnect is printed after stopLocationUpdate, showing the connection state at that
		// point.
		println("after stopLocationUpdate: connected ${connection.isConnect}")
		System.clearProperty("robolectric.bindRealServices")
	}
}
