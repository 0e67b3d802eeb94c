/*
 * Implements the accelerometer start, stop and change-listener calls on top of
 * AccelerometerNative, sharing three pieces of module state: the started flag, the
 * nativeListenerBound flag and the callbacks list. Native readings enter through the closure set
 * in ensureNativeListener, go through dispatchAccelerometerChange, are divided by -9.8 per axis
 * and reach every registered callback. Start and stop turn a nonzero native return code into a
 * fail object, passing codes 701 to 703 through and mapping any other code to 602 or 603. Each
 * options object then gets success or fail followed by complete.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals

/**
 * Every start and stop fail object gets this as its errSubject when it is constructed.
 */
val AccelerometerUniErrorSubject: String = "uni-accelerometer"

/**
 * The message table is used only when no errMsg is passed. The native-error mappers always pass an
 * explicit ":fail" message, so they never use it.
 */
val AccelerometerUniErrors: Map<Number, String> = Map<Number, String>(_uA(
	_uA(601, "accelerometer not supported"),
	_uA(602, "start accelerometer failed"),
	_uA(603, "stop accelerometer failed"),
	_uA(604, "native internal error"),
	_uA(701, "android sensor manager unavailable"),
	_uA(702, "android accelerometer unavailable"),
	_uA(703, "android register listener failed"),
	_uA(801, "ios accelerometer unavailable"),
	_uA(802, "ios motion manager init failed"),
	_uA(803, "ios start accelerometer failed"),
	_uA(804, "ios stop accelerometer failed"),
	_uA(501, "harmony accelerometer unavailable"),
	_uA(502, "harmony subscribe accelerometer failed"),
	_uA(503, "harmony unsubscribe accelerometer failed"),
	_uA(901, "web accelerometer unsupported")
))

/**
 * The value is negative, so the sign flips: a raw 9.8 becomes -1 and a raw -19.6 becomes 2.
 */
val gravityAcceleration: Number = -9.8

val startOkMsg: String = "startAccelerometer:ok"

val stopOkMsg: String = "stopAccelerometer:ok"

val defaultInterval: String = "normal"

/**
 * Set only after native start returns 0, and cleared only after native stop returns 0.
 */
var started: Boolean = false

/**
 * Keeps setListener from being called again until offAccelerometerChange empties the list and
 * unbinds the listener.
 */
var nativeListenerBound: Boolean = false

val callbacks: UTSArray<(res: OnAccelerometerChangeCallbackResult) -> Unit> = _uA()

fun createStartAccelerometerFail(
	errCode: Number,
	errMsg: String? = null,
	data: UTSJSONObject? = null,
	cause: UTSError? = null
): StartAccelerometerFailImpl {
	val error = StartAccelerometerFailImpl(errCode)
	// The message is chosen in order: the given message, then the table entry, then an empty
	// string for an unknown code.
	error.errMsg = errMsg ?: AccelerometerUniErrors[errCode] ?: ""
	error.data = data
	// The cause is assigned only when one is supplied; otherwise UniError's default is kept.
	if (cause != null) {
		error.cause = cause
	}
	return error
}

fun createStopAccelerometerFail(
	errCode: Number,
	errMsg: String? = null,
	data: UTSJSONObject? = null,
	cause: UTSError? = null
): StopAccelerometerFailImpl {
	val error = StopAccelerometerFailImpl(errCode)
	error.errMsg = errMsg ?: AccelerometerUniErrors[errCode] ?: ""
	error.data = data
	if (cause != null) {
		error.cause = cause
	}
	return error
}

fun normalizeMetersPerSecondSquared(value: Number): Number {
	// For example, 4.9 / -9.8 gives -0.5.
	return value / gravityAcceleration
}

fun normalizeMetersPerSecondSquaredAxes(x: Number, y: Number, z: Number): UTSArray<Number> {
	return _uA(
		normalizeMetersPerSecondSquared(x),
		normalizeMetersPerSecondSquared(y),
		normalizeMetersPerSecondSquared(z)
	)
}

fun createStartAccelerometerSuccess(errMsg: String): StartAccelerometerSuccess {
	return StartAccelerometerSuccess(errMsg)
}

fun createStopAccelerometerSuccess(errMsg: String): StopAccelerometerSuccess {
	return StopAccelerometerSuccess(errMsg)
}

fun normalizeInterval(interval: String?): String {
	// 仅 game / ui 原样保留，其余取默认值
	if (interval == "game" || interval == "ui") {
		return interval!!
	}
	return defaultInterval
}

fun hasCallback(callback: (res: OnAccelerometerChangeCallbackResult) -> Unit): Boolean {
	var index: Number = 0
	while (index < callbacks.length) {
		// A callback matches only when it is equal to the stored one, such as the same function
		// object passed again.
		if (callbacks[index] == callback) {
			return true
		}
		index++
	}
	return false
}

fun removeCallback(callback: (res: OnAccelerometerChangeCallbackResult) -> Unit) {
	var index: Number = 0
	while (index < callbacks.length) {
		if (callbacks[index] == callback) {
			// Only the first match is removed, which is enough because hasCallback keeps
			// duplicates out of the list.
			callbacks.splice(index, 1)
			return
		}
		index++
	}
}

fun dispatchAccelerometerChange(x: Number, y: Number, z: Number) {
	val normalizedValues = normalizeMetersPerSecondSquaredAxes(x, y, z)
	val result = OnAccelerometerChangeCallbackResult(normalizedValues[0], normalizedValues[1], normalizedValues[2])
	// A copy is dispatched, so a callback that unregisters itself does not make the next one miss
	// this reading.
	val listeners = _uA(*callbacks.toTypedArray())
	var index: Number = 0
	while (index < listeners.length) {
		// Each listener gets its own result object built from the same three values.
		listeners[index](OnAccelerometerChangeCallbackResult(result.x, result.y, result.z))
		index++
	}
}

/**
 * 首次调用时注册原生监听器，原生上报的数据分发给所有回调。
 */
fun ensureNativeListener() {
	if (nativeListenerBound) {
		return
	}
	AccelerometerNative.setListener { x: Number, y: Number, z: Number ->
		dispatchAccelerometerChange(x, y, z)
	}
	nativeListenerBound = true
}

fun callStartSuccess(options: StartAccelerometerOptions?) {
	val result = createStartAccelerometerSuccess(startOkMsg)
	// The same success object goes to success and then to complete.
	options?.success?.invoke(result)
	options?.complete?.invoke(result)
}

fun callStartFail(options: StartAccelerometerOptions?, fail: IStartAccelerometerFail) {
	options?.fail?.invoke(fail)
	options?.complete?.invoke(fail)
}

fun callStopSuccess(options: StopAccelerometerOptions?) {
	val result = createStopAccelerometerSuccess(stopOkMsg)
	options?.success?.invoke(result)
	options?.complete?.invoke(result)
}

fun callStopFail(options: StopAccelerometerOptions?, fail: IStopAccelerometerFail) {
	options?.fail?.invoke(fail)
	options?.complete?.invoke(fail)
}

fun createNativeData(nativeCode: Number, action: String): UTSJSONObject {
	return _uO(
		"platformCode" to nativeCode,
		"action" to action
	)
}

fun mapStartNativeError(nativeCode: Number): IStartAccelerometerFail {
	val data = createNativeData(nativeCode, "startAccelerometer")
	// The initial 604 is always overwritten. For example, native 702 stays 702, while native 5
	// becomes 602.
	var errCode: Number = 604
	if (numberEquals(nativeCode, 701) || numberEquals(nativeCode, 702) || numberEquals(nativeCode, 703)) {
		errCode = nativeCode
	} else {
		errCode = 602
	}
	return createStartAccelerometerFail(errCode, "startAccelerometer:fail", data)
}

fun mapStopNativeError(nativeCode: Number): IStopAccelerometerFail {
	val data = createNativeData(nativeCode, "stopAccelerometer")
	var errCode: Number = 604
	if (numberEquals(nativeCode, 701) || numberEquals(nativeCode, 702) || numberEquals(nativeCode, 703)) {
		errCode = nativeCode
	} else {
		errCode = 603
	}
	return createStopAccelerometerFail(errCode, "stopAccelerometer:fail", data)
}

fun onAccelerometerChange(callback: (res: OnAccelerometerChangeCallbackResult) -> Unit) {
	ensureNativeListener()

	// The start is called without options, so its outcome is not reported here. If it fails,
	// started stays false and the next registration tries again.
	if (!started) {
		startAccelerometer()
	}

	// A duplicate registration is ignored, but the listener binding and start above have still
	// run.
	if (hasCallback(callback)) {
		return
	}
	callbacks.push(callback)
}

fun offAccelerometerChange(callback: ((res: OnAccelerometerChangeCallbackResult) -> Unit)? = null) {
	if (callback == null) {
		// Setting length to 0 removes all callbacks at once.
		callbacks.length = 0
	} else {
		removeCallback(callback)
	}

	// Unbinding the native listener leaves started unchanged, so the sensor stays running until
	// stopAccelerometer is called.
	if (numberEquals(callbacks.length, 0)) {
		AccelerometerNative.removeListener()
		nativeListenerBound = false
	}
}

fun startAccelerometer(options: StartAccelerometerOptions? = null) {
	ensureNativeListener()
	// A repeated start reports success without calling native start again, so a new interval is
	// not applied.
	if (started) {
		callStartSuccess(options)
		return
	}
	val interval = normalizeInterval(options?.interval)
	val nativeCode = AccelerometerNative.start(interval)
	// Any nonzero native code counts as a failure, and started stays false.
	if (nativeCode != 0) {
		callStartFail(options, mapStartNativeError(nativeCode))
		return
	}
	started = true
	callStartSuccess(options)
}

fun stopAccelerometer(options: StopAccelerometerOptions? = null) {
	// Stopping when not started reports success without calling native stop.
	if (!started) {
		callStopSuccess(options)
		return
	}
	val nativeCode = AccelerometerNative.stop()
	if (nativeCode != 0) {
		callStopFail(options, mapStopNativeError(nativeCode))
		return
	}
	started = false
	callStopSuccess(options)
}
