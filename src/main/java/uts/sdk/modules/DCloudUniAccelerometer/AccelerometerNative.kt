/*
 * Registers this object with Android's SensorManager for the accelerometer and passes each
 * reading's x, y and z, as UTS numbers, to the single listener given to setListener. start has to
 * come first, because it stores the manager that stop unregisters from, and readings flow only
 * between the two calls. The listener is kept apart from the registration, so removeListener
 * silences readings without stopping the sensor, and a new setListener replaces the old one.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSNumber

/**
 * Native side over Android's SensorManager. start and stop return 0 on success, else the Android
 * codes of AccelerometerUniErrors (701, 702, 703).
 */
object AccelerometerNative : SensorEventListener {
	private var listener: ((x: Number, y: Number, z: Number) -> Unit)? = null
	private var sensorManager: SensorManager? = null

	fun setListener(listener: (x: Number, y: Number, z: Number) -> Unit) {
		this.listener = listener
	}

	fun removeListener() {
		listener = null
	}

	fun start(interval: String): Number {
		// A missing activity and a missing sensor service both give 701.
		val manager = UTSAndroid.getUniActivity()?.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return 701
		val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return 702
		// Any interval other than "game" or "ui", including "normal", uses SENSOR_DELAY_NORMAL.
		val delay = when (interval) {
			"game" -> SensorManager.SENSOR_DELAY_GAME
			"ui" -> SensorManager.SENSOR_DELAY_UI
			else -> SensorManager.SENSOR_DELAY_NORMAL
		}
		if (!manager.registerListener(this, sensor, delay)) {
			return 703
		}
		// The manager is stored only after registration succeeds, so stop after a failed start
		// returns 701.
		sensorManager = manager
		return 0
	}

	fun stop(): Number {
		val manager = sensorManager ?: return 701
		manager.unregisterListener(this)
		sensorManager = null
		return 0
	}

	override fun onSensorChanged(event: SensorEvent) {
		// values[0], [1] and [2] are the x, y and z acceleration.
		listener?.invoke(UTSNumber.from(event.values[0]), UTSNumber.from(event.values[1]), UTSNumber.from(event.values[2]))
	}

	override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
