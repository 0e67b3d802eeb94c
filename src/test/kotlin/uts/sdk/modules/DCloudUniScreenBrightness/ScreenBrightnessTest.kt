/*
 * Checks the screen-brightness and keep-screen-on functions against a Robolectric activity's
 * window and system settings. read() calls getScreenBrightness and returns what its success
 * callback gives. setUp resets hasCustomScreenBrightness so a value set by one test does not
 * change how another test reads.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import android.app.Activity
import android.provider.Settings
import android.view.WindowManager
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenBrightnessTest {
	private lateinit var activity: Activity

	@Before
	fun setUp() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		hasCustomScreenBrightness = false
	}

	@After
	fun tearDown() {
		UTSAndroid.currentActivity = null
	}

	private fun read(): Number {
		// -2 stays only if the success callback never ran.
		var value: Number = -2
		getScreenBrightness(GetScreenBrightnessOptions(success = { value = it.value }))
		return value
	}

	@Test
	fun setClampsAndWritesTheWindowThenGetReadsIt() {
		var done: Any? = null
		setScreenBrightness(SetScreenBrightnessOptions(1.5, complete = { done = it }))
		// 1.5 is clamped to 1, as -0.2 is later clamped to 0.
		assertEquals(1f, activity.window.attributes.screenBrightness)
		assertEquals(true, done is SetScreenBrightnessSuccess)
		setScreenBrightness(SetScreenBrightnessOptions(-0.2))
		assertEquals(0f, activity.window.attributes.screenBrightness)
		setScreenBrightness(SetScreenBrightnessOptions(0.25))
		// After a set, a get reads back the window value.
		assertEquals(0.25, read().toDouble(), 1e-6)
	}

	@Test
	fun getFollowsTheSystemSettingAndTheAutoModeRule() {
		val resolver = activity.contentResolver
		Settings.System.putInt(resolver, "screen_brightness", 51)
		// The integer setting 51 reads as 51 / 255 = 0.2.
		assertEquals(0.2, read().toDouble(), 1e-6)
		Settings.System.putString(resolver, "screen_brightness_float", "0.4")
		// Once present, the float setting is used instead of the integer one.
		assertEquals(0.4, read().toDouble(), 1e-6)
		// In auto mode a full system value gives way to a lower window value.
		Settings.System.putString(resolver, "screen_brightness_float", "1")
		Settings.System.putInt(resolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
		// Reassigning the attributes makes the window take the changed value.
		activity.window.attributes = activity.window.attributes.also { it.screenBrightness = 0.3f }
		assertEquals(0.3, read().toDouble(), 1e-6)
		Settings.System.putInt(resolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
		// In manual mode the system value 1 is returned even though the window holds 0.3.
		assertEquals(1.0, read().toDouble(), 1e-6)
	}

	@Test
	fun keepScreenOnSetsAndClearsTheWindowFlag() {
		setKeepScreenOn(SetKeepScreenOnOptions(true))
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		var result: SetKeepScreenOnSuccess? = null
		setKeepScreenOn(SetKeepScreenOnOptions(false, success = { result = it }))
		assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		assertEquals("setKeepScreenOn:ok", result!!.errMsg)
	}

	@Test
	fun withoutActivityEachCallFails() {
		UTSAndroid.currentActivity = null
		val errors = mutableListOf<String>()
		setScreenBrightness(SetScreenBrightnessOptions(0.5, fail = { errors.add(it.errMsg) }))
		getScreenBrightness(GetScreenBrightnessOptions(fail = { errors.add(it.errMsg) }))
		setKeepScreenOn(SetKeepScreenOnOptions(true, fail = { errors.add("${it.errSubject} ${it.errCode} ${it.errMsg}") }))
		// All three fail without an activity; the keep-screen-on error also carries subject
		// uni-screenBrightness and code 1301.
		assertEquals(listOf("setScreenBrightness:fail activity is null", "getScreenBrightness:fail activity is null",
			"uni-screenBrightness 1301 setKeepScreenOn:fail activity is null"), errors)
	}
}
