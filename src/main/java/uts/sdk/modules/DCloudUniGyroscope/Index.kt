/*
 * Exposes gyroscope start, stop and change-subscription calls on top of GyroscopeNative, whose
 * integer return codes (0 for success) are turned into success or fail results for the caller's
 * callbacks. Module-level state is shared by all calls: started records whether native start last
 * succeeded, nativeListenerBound records whether a native listener is installed, and callbacks
 * holds the subscribers. Readings travel from the native listener through dispatchGyroscopeChange
 * to each subscriber in registration order. onGyroscopeChange installs the listener and starts the
 * sensor if needed, while offGyroscopeChange removes subscribers and uninstalls the listener once
 * none remain.
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals

/**
 * Used when the interval option is null or is anything other than "game" or "ui".
 */
val defaultGyroscopeInterval: String = "normal"
val GyroscopeUniErrorSubject: String = "uni-gyroscope"

/**
 * Default message for each error code, read by the fail builders only when no explicit message is
 * passed; going by the message text, 5xx codes are harmony, 6xx generic, 7xx android, 8xx ios and
 * 9xx web.
 */
val GyroscopeUniErrors: Map<Number, String> = Map<Number, String>(_uA(
	_uA(
		601,
		"gyroscope unsupported"
	),
	_uA(
		602,
		"start gyroscope failed"
	),
	_uA(
		603,
		"stop gyroscope failed"
	),
	_uA(
		604,
		"gyroscope internal error"
	),
	_uA(
		701,
		"android sensor manager unavailable"
	),
	_uA(
		702,
		"android gyroscope sensor unavailable"
	),
	_uA(
		703,
		"android register listener failed"
	),
	_uA(
		704,
		"android sensor data invalid"
	),
	_uA(
		801,
		"ios gyroscope unavailable"
	),
	_uA(
		802,
		"ios motion manager init failed"
	),
	_uA(
		803,
		"ios start gyroscope failed"
	),
	_uA(
		804,
		"ios stop gyroscope failed"
	),
	_uA(
		501,
		"harmony gyroscope unavailable"
	),
	_uA(
		502,
		"harmony subscribe gyroscope failed"
	),
	_uA(
		503,
		"harmony unsubscribe gyroscope failed"
	),
	_uA(
		504,
		"harmony sensor data invalid"
	),
	_uA(
		901,
		"web gyroscope unsupported"
	)
))

/**
 * The message is the explicit errMsg, else the table text, else "". For example, code 602 with no
 * errMsg gives "start gyroscope failed". The cause is assigned only when it is non-null.
 */
fun createStartGyroscopeFail(errCode: Number, errMsg: String? = null, data: UTSJSONObject? = null, cause: UTSError? = null): StartGyroscopeFailImpl {
	val failResult: StartGyroscopeFailImpl = StartGyroscopeFailImpl(errCode)
	val defaultErrMsg = GyroscopeUniErrors[errCode]
	failResult.errMsg = errMsg ?: defaultErrMsg ?: ""
	failResult.data = data
	if (cause !== null) {
		failResult.cause = cause
	}
	return failResult
}

/**
 * Same precedence as the start builder: explicit errMsg, then table text, then "". For example,
 * code 603 with no errMsg gives "stop gyroscope failed".
 */
fun createStopGyroscopeFail(errCode: Number, errMsg: String? = null, data: UTSJSONObject? = null, cause: UTSError? = null): StopGyroscopeFailImpl {
	val failResult: StopGyroscopeFailImpl = StopGyroscopeFailImpl(errCode)
	val defaultErrMsg = GyroscopeUniErrors[errCode]
	failResult.errMsg = errMsg ?: defaultErrMsg ?: ""
	failResult.data = data
	if (cause !== null) {
		failResult.cause = cause
	}
	return failResult
}

fun createStartGyroscopeSuccess(errMsg: String): StartGyroscopeSuccess {
	return StartGyroscopeSuccess(errMsg)
}

fun createStopGyroscopeSuccess(errMsg: String): StopGyroscopeSuccess {
	return StopGyroscopeSuccess(errMsg)
}

/**
 * The comparison is case-sensitive, so "GAME", "normal", an unknown string or null all give
 * "normal".
 */
fun normalizeGyroscopeInterval(interval: String?): String {
	if (interval != null && (interval == "game")) return "game"
	if (interval != null && (interval == "ui")) return "ui"
	return defaultGyroscopeInterval
}

/**
 * success runs before complete, each only if set, and both receive the same result object; a null
 * options argument invokes nothing.
 */
fun callStartSuccess(options: StartGyroscopeOptions?) {
	val result = createStartGyroscopeSuccess("startGyroscope:ok")
	if (options !== null) {
		if (options.success != null) options.success!!.invoke(result)
	}
	if (options !== null) {
		if (options.complete != null) options.complete!!.invoke(result)
	}
}

/**
 * fail runs before complete, and both receive the same fail object.
 */
fun callStartFail(options: StartGyroscopeOptions?, fail: IStartGyroscopeFail) {
	if (options !== null) {
		if (options.fail != null) options.fail!!.invoke(fail)
	}
	if (options !== null) {
		if (options.complete != null) options.complete!!.invoke(fail)
	}
}

fun callStopSuccess(options: StopGyroscopeOptions?) {
	val result = createStopGyroscopeSuccess("stopGyroscope:ok")
	if (options !== null) {
		if (options.success != null) options.success!!.invoke(result)
	}
	if (options !== null) {
		if (options.complete != null) options.complete!!.invoke(result)
	}
}

fun callStopFail(options: StopGyroscopeOptions?, fail: IStopGyroscopeFail) {
	if (options !== null) {
		if (options.fail != null) options.fail!!.invoke(fail)
	}
	if (options !== null) {
		if (options.complete != null) options.complete!!.invoke(fail)
	}
}

/**
 * Subscribers in registration order, without duplicates because onGyroscopeChange checks
 * hasCallback before pushing.
 */
val callbacks: UTSArray<(OnGyroscopeChangeCallbackResult) -> Unit> = _uA()
var started: Boolean = false
/**
 * Keeps setListener from being called again until offGyroscopeChange calls removeListener and
 * clears this flag.
 */
var nativeListenerBound: Boolean = false

/**
 * Matching uses == on the function value, so the caller must pass the same function object it
 * registered.
 */
fun hasCallback(callback: (OnGyroscopeChangeCallbackResult) -> Unit): Boolean {
	var i: Number = 0
	while (i < callbacks.length) {
		if (callbacks[i] == callback) {
			return true
		}
		i++
	}
	return false
}

/**
 * Removes only the first match, which is enough because the list never holds duplicates.
 */
fun removeCallback(callback: (OnGyroscopeChangeCallbackResult) -> Unit) {
	var i: Number = 0
	while (i < callbacks.length) {
		if (callbacks[i] == callback) {
			callbacks.splice(i, 1)
			return
		}
		i++
	}
}

/**
 * Every subscriber receives the same result instance.
 */
fun dispatchGyroscopeChange(x: Number, y: Number, z: Number) {
	val result = OnGyroscopeChangeCallbackResult(x, y, z)
	// a copy is dispatched, so a callback that unregisters itself does not make the next one miss
	// this reading
	val listeners = _uA(*callbacks.toTypedArray())
	var i: Number = 0
	while (i < listeners.length) {
		listeners[i](result)
		i++
	}
}

fun ensureNativeListener() {
	if (nativeListenerBound) {
		return
	}
	GyroscopeNative.setListener { x: Number, y: Number, z: Number ->
		dispatchGyroscopeChange(x, y, z)
	}
	nativeListenerBound = true
}

// Android platform codes are passed on as they are; any other native code becomes the generic start failure
fun mapStartNativeError(code: Number): IStartGyroscopeFail {
	// For example, native code 702 keeps errCode 702, while code 5 becomes 602. data.platformCode
	// always keeps the raw code, and the message is "startGyroscope:fail" rather than the table
	// text.
	val errCode: Number = if (numberEquals(code, 701) || numberEquals(code, 702) || numberEquals(code, 703) || numberEquals(code, 704)) code else 602
	return createStartGyroscopeFail(errCode, "startGyroscope:fail", _uO("platformCode" to code))
}

// Android platform codes are passed on as they are; any other native code becomes the generic stop failure
fun mapStopNativeError(code: Number): IStopGyroscopeFail {
	val errCode: Number = if (numberEquals(code, 701) || numberEquals(code, 702) || numberEquals(code, 703) || numberEquals(code, 704)) code else 603
	return createStopGyroscopeFail(errCode, "stopGyroscope:fail", _uO("platformCode" to code))
}

/**
 * startGyroscope is called without options, so a failed start reaches no callback and leaves
 * started false. The callback is still registered in that case.
 */
fun onGyroscopeChange(callback: (OnGyroscopeChangeCallbackResult) -> Unit) {
	ensureNativeListener()
	if (!started) {
		startGyroscope()
	}
	if (hasCallback(callback)) {
		return
	}
	callbacks.push(callback)
}

fun offGyroscopeChange(callback: ((OnGyroscopeChangeCallbackResult) -> Unit)? = null) {
	if (callback == null) {
		// Setting length to 0 empties the shared array in place.
		callbacks.length = 0
	} else {
		removeCallback(callback)
	}
	// The sensor itself is not stopped here; started keeps its value.
	if (numberEquals(callbacks.length, 0)) {
		GyroscopeNative.removeListener()
		nativeListenerBound = false
	}
}

fun startGyroscope(options: StartGyroscopeOptions? = null) {
	ensureNativeListener()
	// A repeat start reports success without calling native, and any new interval is not applied.
	if (started) {
		callStartSuccess(options)
		return
	}
	val interval = normalizeGyroscopeInterval(options?.interval)
	val nativeCode = GyroscopeNative.start(interval)
	// started stays false on failure, so a later call tries native start again.
	if (nativeCode != 0) {
		val fail = mapStartNativeError(nativeCode)
		callStartFail(options, fail)
		return
	}
	started = true
	callStartSuccess(options)
}

fun stopGyroscope(options: StopGyroscopeOptions? = null) {
	// Stopping a sensor that is not started reports success. Subscribers and the native listener
	// are left untouched on every path.
	if (!started) {
		callStopSuccess(options)
		return
	}
	val nativeCode = GyroscopeNative.stop()
	if (nativeCode != 0) {
		val fail = mapStopNativeError(nativeCode)
		callStopFail(options, fail)
		return
	}
	started = false
	callStopSuccess(options)
}
