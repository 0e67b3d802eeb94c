// The start for the accelerometer, gyroscope and screen-brightness modules: does the host's part under Robolectric
// (an activity made current, sensors added to Android's SensorManager and readings sent through it), calls the
// exported functions and prints what each callback receives.
package examples

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import uts.sdk.modules.DCloudUniAccelerometer.*
import uts.sdk.modules.DCloudUniGyroscope.*
import uts.sdk.modules.DCloudUniScreenBrightness.*

@RunWith(RobolectricTestRunner::class)
class SensorsExample {
	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		val manager = shadowOf(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
		// Robolectric's SensorManager starts with no sensors. Adding these makes getDefaultSensor
		// return them, and without them AccelerometerNative.start returns 702.
		val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
		val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
		manager.addSensor(accelerometer)
		manager.addSensor(gyroscope)

		// "game" maps to SENSOR_DELAY_GAME in AccelerometerNative.start.
		startAccelerometer(StartAccelerometerOptions("game", success = { println("accelerometer start: ${it.errMsg}") }))
		onAccelerometerChange { println("accelerometer change: $it") }
		// The event goes to the listeners registered with the manager, including
		// AccelerometerNative. Its onSensorChanged hands 0, 4.9 and 9.8 to the current listener.
		manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 4.9f, 9.8f)).build())
		// The listener is removed before the sensor is stopped, so no reading after this point
		// would print.
		offAccelerometerChange()
		stopAccelerometer(StopAccelerometerOptions(success = { println("accelerometer stop: ${it.errMsg}") }))

		startGyroscope(StartGyroscopeOptions(success = { println("gyroscope start: ${it.errMsg}") }))
		onGyroscopeChange { println("gyroscope change: $it") }
		manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, floatArrayOf(0.1f, -0.2f, 0.3f)).build())
		offGyroscopeChange()
		stopGyroscope(StopGyroscopeOptions(success = { println("gyroscope stop: ${it.errMsg}") }))

		// 1.4 is above 1, and the window's screenBrightness printed in success shows the value
		// that was applied.
		setScreenBrightness(SetScreenBrightnessOptions(1.4, success = { println("setScreenBrightness: ok, window ${activity.window.attributes.screenBrightness}") }))
		getScreenBrightness(GetScreenBrightnessOptions(success = { println("getScreenBrightness: ${it.value}") }))
		setKeepScreenOn(SetKeepScreenOnOptions(true, success = { println("setKeepScreenOn: ${it.errMsg}") }))
		// With no current activity, getScreenBrightness reports through fail.
		UTSAndroid.currentActivity = null
		getScreenBrightness(GetScreenBrightnessOptions(fail = { println("without activity: ${it.errCode} ${it.errMsg}") }))
	}
}
