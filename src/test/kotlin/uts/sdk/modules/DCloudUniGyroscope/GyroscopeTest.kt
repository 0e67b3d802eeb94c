/*
 * Robolectric tests for the gyroscope module. A shadow gyroscope is added to an activity's
 * SensorManager and fake events are pushed to its listeners, checking start, stop, on and off.
 * tearDown resets the module's top-level callbacks and listener and clears the activity.
 */
package uts.sdk.modules.DCloudUniGyroscope

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class GyroscopeTest {
	@After
	fun tearDown() {
		offGyroscopeChange()
		stopGyroscope()
		UTSAndroid.currentActivity = null
	}

	@Test
	fun rawReadingsReachTheCallbackBetweenStartAndStop() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		val manager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
		val sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
		shadowOf(manager).addSensor(sensor)
		val seen = mutableListOf<Any>()
		// Start reports its ok message and then complete; the later stop adds its own ok message.
		startGyroscope(StartGyroscopeOptions("ui", { seen.add(it.errMsg) }, { seen.add(it) }, { seen.add("complete") }))
		val readings = mutableListOf<OnGyroscopeChangeCallbackResult>()
		onGyroscopeChange { readings.add(it) }
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0.5f, -1.25f, 2f)).build())
		// Readings pass through unscaled: 0.5, -1.25 and 2.0 arrive as they were sent.
		assertEquals(listOf(0.5, -1.25, 2.0), listOf(readings[0].x, readings[0].y, readings[0].z).map { it.toDouble() })
		stopGyroscope(StopGyroscopeOptions({ seen.add(it.errMsg) }))
		assertEquals(listOf<Any>("startGyroscope:ok", "complete", "stopGyroscope:ok"), seen)
		// Stopping unregisters GyroscopeNative from the SensorManager.
		assertEquals(false, shadowOf(manager).hasListener(GyroscopeNative))
	}

	@Test
	fun withoutSensorStartFailsWithTheAndroidCode() {
		// No gyroscope is added here, so start fails with 702 under the module's errSubject; stop
		// keeps native 704, while start turns 1 into 602.
		UTSAndroid.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
		var fail: IStartGyroscopeFail? = null
		startGyroscope(StartGyroscopeOptions(fail = { fail = it }))
		assertEquals(702, fail!!.errCode)
		assertEquals("uni-gyroscope", fail!!.errSubject)
		assertEquals(704, mapStopNativeError(704).errCode)
		assertEquals(602, mapStartNativeError(1).errCode)
	}
}
