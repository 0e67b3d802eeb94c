// The start for the live-pusher component: on a device with a front and a back camera and the camera and microphone
// permissions granted, mounts `live-pusher` with an rtmp URL, drives it through its context and prints each
// callback and event.
package examples

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uM
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniLivePusher.LivePusherOptions
import uts.sdk.modules.DCloudUniLivePusher.UniLivePusherComponentClass
import uts.sdk.modules.DCloudUniLivePusher.createLivePusherContext

@RunWith(RobolectricTestRunner::class)
class LivePusherExample {
	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.currentActivity = activity
		// Both the camera and the microphone are granted before mounting.
		shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
		// The facing constants double as camera ids, giving 0 for back and 1 for front.
		for (facing in listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT)) {
			ShadowCamera.addCameraInfo(facing, Camera.CameraInfo().also { it.facing = facing })
			// Opening each camera and setting "max-zoom" to 4 puts a zoom limit into its
			// parameters before the component runs.
			Camera.open(facing).parameters.set("max-zoom", 4)
		}
		val page = UniPage(activity)
		val print = { e: UniCustomEvent<*> -> println("live-pusher ${e.type}: ${e.detail}") }
		// createLivePusherContext finds this component by the "id" prop "pusher".
		page.render(_cV(UniLivePusherComponentClass, _uM("id" to "pusher", "url" to "rtmp://localhost/live/demo",
			"onStatechange" to print, "onNetstatus" to print, "onError" to print)))
		ShadowLooper.idleMainLooper()
		val context = createLivePusherContext("pusher", null)!!
		// call builds options whose success and fail print under the step's name and runs the job
		// with them. It then drains the looper so callbacks posted to the main thread print before
		// the next step.
		fun call(name: String, job: (LivePusherOptions) -> Unit) {
			job(LivePusherOptions(success = { println("$name success: $it") }, fail = { println("$name fail: $it") }))
			ShadowLooper.idleMainLooper()
		}
		call("start") { context.start(it) }
		call("pause") { context.pause(it) }
		call("resume") { context.resume(it) }
		// snapshot gets its own success, which first forwards to o.success for the usual line and
		// then prints the name and size of the file at tempImagePath. fail is passed through
		// unchanged.
		call("snapshot") { o -> context.snapshot(LivePusherOptions(success = { res ->
			o.success!!(res)
			val file = File(res["tempImagePath"] as String)
			println("snapshot file: ${file.name}, ${file.length()} bytes")
		}, fail = o.fail)) }
		call("getMaxZoom") { context.getMaxZoom(it) }
		// Zoom 2 lies within the "max-zoom" of 4 set on both cameras.
		call("setZoom(2)") { context.setZoom(2, it) }
		call("switchCamera") { context.switchCamera(it) }
		call("stop") { context.stop(it) }
		// The pusher is stopped before the page unmounts.
		page.unmount()
	}
}
