/*
 * Implements three callback-style APIs that read or set screen brightness and the keep-screen-on
 * flag on the current uni activity's window. Each API first looks up the activity. When it is
 * null, the API builds a fail result with code 1301 and calls fail, then complete. Otherwise it
 * applies or reads the value and passes one result object to success, then complete.
 * setScreenBrightness clamps the value and writes it to the window attributes. It also records the
 * value in two module-level variables, which getScreenBrightness then uses to prefer the window
 * value over the system setting.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import android.provider.Settings
import android.view.WindowManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.isNaN
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat

/**
 * Set by setScreenBrightness and not cleared anywhere here. Once true, getScreenBrightness reports
 * the window or stored value instead of the system setting.
 */
var hasCustomScreenBrightness: Boolean = false
/**
 * Last clamped value given to setScreenBrightness. It is reported only when the window attribute
 * reads negative.
 */
var customScreenBrightness: Number = 1

/**
 * All three fail factories use error code 1301 with the caller's message.
 */
fun createSetScreenBrightnessFailResult (errMsg: String): SetScreenBrightnessFail {
    return SetScreenBrightnessFailImpl(1301, errMsg)
}

fun createGetScreenBrightnessFailResult (errMsg: String): GetScreenBrightnessFail {
    return GetScreenBrightnessFailImpl(1301, errMsg)
}

fun createSetKeepScreenOnFailResult (errMsg: String): SetKeepScreenOnFail {
    return SetKeepScreenOnFailImpl(1301, errMsg)
}

/**
 * Clamps to 0..1, e.g. -0.2 gives 0, 1.5 gives 1, and 0.4 stays 0.4.
 */
fun normalizeBrightness (value: Number): Number {
    if (value < 0) {
        return 0
    }
    if (value > 1) {
        return 1
    }
    return value
}

/**
 * Falls back to 1 when there is no activity or neither system setting gives a usable value.
 */
fun getSystemBrightness (): Number {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        return 1
    }
    val brightnessFloatValue = Settings.System.getString(activity.getContentResolver(), "screen_brightness_float")
    if (brightnessFloatValue != null) {
        val parsedFloatValue = parseFloat(brightnessFloatValue)
        // An unparsable or out-of-range float is not clamped; it falls through to the integer
        // setting instead.
        if (!isNaN(parsedFloatValue) && parsedFloatValue >= 0 && parsedFloatValue <= 1) {
            return normalizeBrightness(parsedFloatValue)
        }
    }
    // The default of -1 marks a missing setting, which is reported as 1. Otherwise the value is
    // scaled, e.g. a stored 128 gives 128/255 ≈ 0.502.
    val brightnessValue = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", -1)
    if (brightnessValue < 0) {
        return 1
    }
    // legacy integer setting is in the range 0..255
    return normalizeBrightness(UTSNumber.from(brightnessValue) / 255)
}

fun isAutoBrightnessMode (): Boolean {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        return false
    }
    // A missing mode setting defaults to manual, so it reads as not automatic.
    val brightnessMode = Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
    return brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
}

fun getWindowBrightness (): Number {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        return -1
    }
    // A negative attribute means the window has no brightness override and follows the system, so
    // -1 is returned.
    val currentBrightness = activity.getWindow().getAttributes().screenBrightness
    if (currentBrightness >= 0) {
        return normalizeBrightness(UTSNumber.from(currentBrightness))
    }
    return -1
}

val setScreenBrightness = fun (options: SetScreenBrightnessOptions) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        val error = createSetScreenBrightnessFailResult("setScreenBrightness:fail activity is null")
        if (options.fail != null) {
            options.fail!!(error)
        }
        if (options.complete != null) {
            options.complete!!(error)
        }
        return
    }
    val window = activity.getWindow()
    val params = window.getAttributes()
    // Out-of-range input is clamped rather than rejected, e.g. 2 sets full brightness and success
    // still fires.
    val normalizedValue = normalizeBrightness(options.value)
    params.screenBrightness = normalizedValue.toFloat()
    window.setAttributes(params)
    // Recorded only after setAttributes, so getScreenBrightness can report the override even if
    // the window attribute is later negative.
    hasCustomScreenBrightness = true
    customScreenBrightness = normalizedValue
    val result = SetScreenBrightnessSuccess()
    if (options.success != null) {
        options.success!!(result)
    }
    if (options.complete != null) {
        options.complete!!(result)
    }
}

val getScreenBrightness = fun (options: GetScreenBrightnessOptions) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        val error = createGetScreenBrightnessFailResult("getScreenBrightness:fail activity is null")
        if (options.fail != null) {
            options.fail!!(error)
        }
        if (options.complete != null) {
            options.complete!!(error)
        }
        return
    }
    val systemBrightness = getSystemBrightness()
    val windowBrightness = getWindowBrightness()
    val autoBrightnessMode = isAutoBrightnessMode()
    var value = systemBrightness
    // With a custom value set, the window attribute wins and the stored value covers a negative
    // one. Without it, automatic mode with a system reading of exactly 1 takes a window value in
    // 0..<1, e.g. system 1 and window 0.3 give 0.3. Otherwise the system value stands.
    if (hasCustomScreenBrightness) {
        value = if (windowBrightness >= 0) windowBrightness else customScreenBrightness
    } else if (autoBrightnessMode && numberEquals(systemBrightness, 1)
        && windowBrightness >= 0
        && windowBrightness < 1) {
        value = windowBrightness
    }
    val result = GetScreenBrightnessSuccess(value)
    if (options.success != null) {
        options.success!!(result)
    }
    if (options.complete != null) {
        options.complete!!(result)
    }
}

val SetScreenBrightnessUniErrorSubject: String = "uni-screenBrightness"

val setKeepScreenOn = fun (options: SetKeepScreenOnOptions) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        val error = createSetKeepScreenOnFailResult("setKeepScreenOn:fail activity is null")
        if (options.fail != null) {
            options.fail!!(error)
        }
        if (options.complete != null) {
            options.complete!!(error)
        }
        return
    }
    val window = activity.getWindow()
    // The flag lives on the window, so it holds until cleared by a later call with keepScreenOn
    // false.
    if (options.keepScreenOn) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    val result = SetKeepScreenOnSuccess("setKeepScreenOn:ok")
    if (options.success != null) {
        options.success!!(result)
    }
    if (options.complete != null) {
        options.complete!!(result)
    }
}
