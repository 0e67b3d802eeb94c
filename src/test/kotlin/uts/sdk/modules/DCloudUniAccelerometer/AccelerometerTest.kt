/*
 * Robolectric tests for the accelerometer module. Each test adds a shadow accelerometer to a real
 * activity's SensorManager, calls the top-level start, stop, on and off functions, and pushes fake
 * readings through send. The callbacks and the native listener sit in top-level state shared
 * across tests, so tearDown unregisters, stops and clears the activity after every test.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class AccelerometerTest {
	private lateinit var manager: SensorManager
	private val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

	@Before
	fun setUp() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		// startAccelerometer fails without a current activity (the 701 case below), so setUp sets
		// one before adding the sensor.
		UTSAndroid.currentActivity = activity
		manager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
		shadowOf(manager).addSensor(sensor)
	}

	@After
	fun tearDown() {
		offAccelerometerChange()
		stopAccelerometer()
		UTSAndroid.currentActivity = null
	}

	private fun send(vararg values: Float) {
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
	}

	@Test
	fun startReportsSuccessAndReadingsReachEveryCallbackDivided() {
		val seen = mutableListOf<Any>()
		// Arguments are interval, success, fail and complete; the expected order is the success
		// errMsg first and then complete.
		startAccelerometer(StartAccelerometerOptions("game", { seen.add(it.errMsg) }, { seen.add(it) }, { seen.add("complete") }))
		assertEquals(listOf<Any>("startAccelerometer:ok", "complete"), seen)
		val first = mutableListOf<OnAccelerometerChangeCallbackResult>()
		val second = mutableListOf<OnAccelerometerChangeCallbackResult>()
		onAccelerometerChange { first.add(it) }
		onAccelerometerChange { second.add(it) }
		// Each expected reading is the raw value divided by -9.8: 9.8 gives -1.0, -4.9 gives 0.5
		// and 0 gives 0.0. Both registered callbacks receive the reading.
		send(9.8f, -4.9f, 0f)
		assertEquals(1, first.size)
		assertEquals(-1.0, first[0].x.toDouble(), 1e-9)
		assertEquals(0.5, first[0].y.toDouble(), 1e-9)
		assertEquals(0.0, second[0].z.toDouble(), 1e-9)
		seen.clear()
		stopAccelerometer(StopAccelerometerOptions({ seen.add(it.errMsg) }, { seen.add(it) }, { seen.add("complete") }))
		assertEquals(listOf<Any>("stopAccelerometer:ok", "complete"), seen)
		// Stopping again while stopped still succeeds.
		stopAccelerometer(StopAccelerometerOptions({ seen.add(it.errMsg) }))
		assertEquals("stopAccelerometer:ok", seen.last())
	}

	@Test
	fun sameCallbackTwiceFiresOnceAndOffWithoutCallbackUnbinds() {
		var count = 0
		// The same lambda object is registered twice and kept once, so one event raises count to
		// 1, not 2.
		val callback = { _: OnAccelerometerChangeCallbackResult -> count++; Unit }
		onAccelerometerChange(callback)
		onAccelerometerChange(callback)
		send(1f, 2f, 3f)
		assertEquals(1, count)
		// With no argument, off drops every registration and unbinds the native listener, so the
		// next event reaches no callback.
		offAccelerometerChange()
		assertEquals(false, nativeListenerBound)
		send(1f, 2f, 3f)
		assertEquals(1, count)
	}

	@Test
	fun nativeFailuresMapToTheModuleCodes() {
		// With no current activity, start fails at once with 701 and the module's errSubject and
		// errMsg.
		UTSAndroid.currentActivity = null
		var fail: IStartAccelerometerFail? = null
		startAccelerometer(StartAccelerometerOptions(fail = { fail = it }))
		assertEquals(701, fail!!.errCode)
		assertEquals("uni-accelerometer", fail!!.errSubject)
		assertEquals("startAccelerometer:fail", fail!!.errMsg)
		// Direct mapping checks: start turns native 9 into 602, while stop keeps 703 and turns 1
		// into 603.
		assertEquals(602, mapStartNativeError(9).errCode)
		assertEquals(703, mapStopNativeError(703).errCode)
		assertEquals(603, mapStopNativeError(1).errCode)
		UTSAndroid.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
		// When listener registration is forced to fail, start gives 703; with the sensor removed
		// it gives 702.
		shadowOf(manager).setForceListenersToFail(true)
		startAccelerometer(StartAccelerometerOptions(fail = { fail = it }))
		assertEquals(703, fail!!.errCode)
		shadowOf(manager).removeSensor(sensor)
		startAccelerometer(StartAccelerometerOptions(fail = { fail = it }))
		assertEquals(702, fail!!.errCode)
	}
}
