/*
 * Drives the system location provider through Robolectric's shadow LocationManager and checks what
 * reaches the success, fail and complete callbacks of one-shot and continuous requests. setUp
 * gives every test the same start: an activity set as the current activity, fine location granted
 * and GPS enabled. Every callback appends to the shared seen list, so the assertions read its
 * exact order. Fixes from simulateLocation arrive only when the main looper is idled, and idleFor
 * also moves the fake clock, which is how the timeout tests reach their timeouts. tearDown stops
 * updates and clears the bound-services property so no listener or service binding carries into
 * the next test.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.getProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager
import uts.sdk.modules.DCloudUniLocation.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationSystemTest {
	private lateinit var activity: Activity
	private lateinit var manager: LocationManager
	private lateinit var shadow: ShadowLocationManager
	private lateinit var provider: UniLocationSystemProviderImpl
	/**
	 * Callback output in call order: success result objects, fail error codes, and the string
	 * "complete".
	 */
	private val seen = mutableListOf<Any>()

	@Before
	fun setUp() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
		manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		shadow = shadowOf(manager)
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
		// The cast fetches the registered "system" provider as this implementation, whose
		// connection field the background tests read.
		provider = UTSAndroid.getProvider<UniLocationSystemProvider>("location", "system") as UniLocationSystemProviderImpl
	}

	@After
	fun tearDown() {
		// Runs even when a test never started updates, so a stop with nothing running must be
		// accepted.
		provider.stopLocationUpdate(StopLocationUpdateOptions())
		System.clearProperty("robolectric.bindRealServices")
		UTSAndroid.currentActivity = null
	}

	/**
	 * Only the latitude varies between fixes; accuracy 7 and altitude 30 are what the first test
	 * expects back, and the timestamp comes from the current elapsed-realtime clock.
	 */
	private fun fix(name: String, latitude: Double) = Location(name).apply {
		this.latitude = latitude
		longitude = 116.4
		speed = 2f
		accuracy = 7f
		altitude = 30.0
		elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
	}

	/**
	 * With zero seconds this only runs work already posted; a positive value also advances time,
	 * firing timeouts that fall due.
	 */
	private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

	/**
	 * The default timeout of 1000 is reached in the tests by idling one second.
	 */
	private fun getLocation(timeout: Number? = 1000) = provider.getLocation(GetLocationOptions(timeout, { seen.add(it) }, { seen.add(it.errCode) }, { seen.add("complete") }))

	/**
	 * A null type starts updates, as the updates test shows, while "gcj02" fails with 1505601.
	 */
	private fun updateOptions(type: String? = null) = StartLocationUpdateOptions("system", type, { seen.add("started") }, { seen.add(it.errCode) }, { seen.add("complete") })

	@Test
	fun getLocationAnswersWithTheFirstFixOnce() {
		getLocation()
		shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9))
		idle(5)
		// Two entries after five idle seconds, well past the timeout, prove the success fired once
		// and the timeout did not fail afterwards.
		assertEquals(2, seen.size)
		val res = seen[0] as GetLocationSuccess
		assertEquals(39.9, res.latitude.toDouble(), 1e-9)
		assertEquals(7f, res.accuracy)
		assertEquals(7f, res.horizontalAccuracy)
		// The fix sets no vertical accuracy, and the result reports 0 for it.
		assertEquals(0, res.verticalAccuracy)
		assertEquals(30.0, res.altitude)
		assertEquals("complete", seen[1])
		// The listener and the timeout are gone: no later fix or timeout answers again.
		assertTrue(shadow.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
	}

	@Test
	fun timeoutFallsBackToACachedFixOfAnotherProvider() {
		// GPS and passive also hold cached fixes, yet the timeout answers with the network fix of
		// 30.0.
		shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10.0))
		shadow.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 20.0))
		shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30.0))
		getLocation()
		idle()
		// Nothing is answered before the timeout.
		assertTrue(seen.isEmpty())
		// One more second reaches the 1000 timeout.
		idle(1)
		assertEquals(30.0, (seen[0] as GetLocationSuccess).latitude.toDouble(), 1e-9)
		assertEquals("complete", seen[1])
		assertTrue(shadow.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
	}

	@Test
	fun timeoutWithNoFixAtAllFailsAndDeniedPermissionFails() {
		shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10.0))
		getLocation()
		idle(1)
		// With only a cached GPS fix, the timeout fails with 1505600 instead of using it.
		assertEquals(listOf<Any>(1505600, "complete"), seen)
		seen.clear()
		shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
		getLocation()
		// A denied permission fails with 1505004 at once, without any idle.
		assertEquals(listOf<Any>(1505004, "complete"), seen)
	}

	@Test
	fun updatesReachOnLocationChangeUntilOffAndDisablingReportsAnError() {
		val fixes = mutableListOf<Number>()
		provider.startLocationUpdate(updateOptions())
		// Success and complete come synchronously from the start call, before any fix.
		assertEquals(listOf<Any>("started", "complete"), seen)
		provider.onLocationChange { fixes.add(it.latitude) }
		provider.onLocationChangeError { seen.add(it.errCode) }
		shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.0))
		idle(2)
		shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 2.0))
		idle()
		assertEquals(listOf<Number>(1.0, 2.0), fixes)
		// Turning GPS off while updating reaches onLocationChangeError with 1505003.
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
		idle()
		assertEquals(1505003, seen.last())
		// Passing null removes every listener: neither the 3.0 fix nor the next disable adds
		// anything afterwards.
		provider.offLocationChange(null)
		provider.offLocationChangeError(null)
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
		idle(2)
		shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 3.0))
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
		idle()
		assertEquals(2, fixes.size)
		// seen still holds only started, complete and 1505003.
		assertEquals(3, seen.size)
		provider.stopLocationUpdate(StopLocationUpdateOptions())
		assertTrue(shadow.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
	}

	@Test
	fun onlyWgs84AndAUsableProviderStartUpdates() {
		provider.startLocationUpdate(updateOptions("gcj02"))
		assertEquals(listOf<Any>(1505601, "complete"), seen)
		seen.clear()
		// With every provider removed, start fails with 1505701 and getLocation fails with 1505600
		// right away, without waiting for its timeout.
		manager.allProviders.forEach { shadow.removeProvider(it) }
		provider.startLocationUpdate(updateOptions())
		assertEquals(listOf<Any>(1505701, "complete"), seen)
		seen.clear()
		getLocation()
		assertEquals(listOf<Any>(1505600, "complete"), seen)
	}

	@Test
	fun backgroundUpdatesRunInTheForegroundServiceUntilStopped() {
		// Makes Robolectric bind the real service, so the provider's connection reaches an actual
		// service instance.
		System.setProperty("robolectric.bindRealServices", "true")
		val notification = Notification.Builder(activity, "location").build()
		val fixes = mutableListOf<Number>()
		provider.setNotification(notification)
		provider.startLocationUpdateBackground(StartLocationUpdateBackgroundOptions("system", "wgs84", { seen.add("started") }))
		idle()
		// The idle lets the service binding finish before the connection is inspected.
		assertEquals(listOf<Any>("started"), seen)
		val connection = provider.connection
		assertTrue(connection.isConnect)
		// The service runs in the foreground with the very notification passed to setNotification.
		assertSame(notification, shadowOf(connection.service).lastForegroundNotification)
		provider.onLocationChange { fixes.add(it.latitude) }
		shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 5.0))
		idle()
		assertEquals(listOf<Number>(5.0), fixes)
		provider.stopLocationUpdate(StopLocationUpdateOptions())
		// Stopping both disconnects and unbinds the service connection.
		assertFalse(connection.isConnect)
		assertTrue(shadowOf(activity.application).unboundServiceConnections.contains(connection))
	}

	@Test
	fun aFailedBackgroundStartLeavesTheServiceOutOfTheForeground() {
		System.setProperty("robolectric.bindRealServices", "true")
		provider.setNotification(Notification.Builder(activity, "location").build())
		provider.startLocationUpdateBackground(StartLocationUpdateBackgroundOptions("system", "gcj02", { seen.add("started") }, { seen.add(it.errCode) }, { seen.add("complete") }))
		idle()
		assertEquals(listOf<Any>(1505601, "complete"), seen)
		// The gcj02 failure happens before the service ever enters the foreground.
		assertEquals(null, shadowOf(provider.connection.service).lastForegroundNotification)
	}

	@Test
	fun toJSONGivesIdDescriptionAndIsAppExist() {
		val json = provider.toJSON() as UTSJSONObject
		// The keys are checked in order, not just as a set.
		assertEquals(listOf("id", "description", "isAppExist"), json.map.keys.toList())
		assertEquals("system", json["id"])
	}
}
