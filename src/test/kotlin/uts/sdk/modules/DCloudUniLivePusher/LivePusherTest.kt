/*
 * Robolectric tests for the live pusher component. Each test renders UniLivePusherComponentClass
 * with id p on a UniPage, drives it through createLivePusherContext, and checks the LivePusherImpl
 * held in the Android view's tag and its streaming manager. Context results are logged as the name
 * plus ok or fail, and events are reduced to state codes, error codes or types. One activity
 * controller serves each test, so the app-hide test can pause, stop and restart it, and run idles
 * the main looper after each call so queued callbacks land before the asserts.
 */
package uts.sdk.modules.DCloudUniLivePusher

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.view.ViewGroup
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.PREVIEW_SIZE_RATIO
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uM
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LivePusherTest {
	private val controller = Robolectric.buildActivity(Activity::class.java).setup()
	private lateinit var page: UniPage
	private val events = mutableListOf<UniCustomEvent<*>>()
	private val results = mutableListOf<String>()

	@Before
	fun setUp() {
		UTSAndroid.currentActivity = controller.get()
		// Camera id equals facing, so 0 is back and 1 is front; both allow zoom up to 4, but only
		// camera 0 lists torch among its flash modes.
		for (facing in 0..1) {
			ShadowCamera.addCameraInfo(facing, Camera.CameraInfo().also { it.facing = facing })
			Camera.open(facing).parameters.apply { set("max-zoom", 4); if (facing == 0) set("flash-mode-values", "off,torch") }
		}
		page = UniPage(controller.get())
	}

	@After
	fun tearDown() {
		page.unmount()
		UTSAndroid.currentActivity = null
	}

	private fun remount() {
		// A new page on the same activity, so the next show builds a new component and pusher.
		page.unmount()
		page = UniPage(controller.get())
	}

	private fun grant() = shadowOf(controller.get().application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

	private fun show(vararg props: Pair<String, Any?>) {
		val log = { e: UniCustomEvent<*> -> events.add(e); Unit }
		// url comes before the props, so a test can pass its own url; the three handlers log every
		// event.
		page.render(_cV(UniLivePusherComponentClass, _uM("id" to "p", "url" to "rtmp://localhost/live/a", *props, "onStatechange" to log, "onNetstatus" to log, "onError" to log)))
		ShadowLooper.idleMainLooper()
	}

	/**
	 * The element's first child has an Android view whose tag is the LivePusherImpl.
	 */
	private val pusher get() = page.getElementById("p")!!.children[0].getAndroidView()!!.tag as LivePusherImpl
	private val manager get() = pusher.mediaStreamingManager!!
	private val context get() = createLivePusherContext("p", null)!!

	private fun opts(name: String) = LivePusherOptions(success = { results.add("$name ok $it") }, fail = { results.add("$name fail") })

	private fun run(job: () -> Unit) {
		job()
		ShadowLooper.idleMainLooper()
	}

	/**
	 * A statechange reduces to its code, an error detail to its errCode, and any other event to
	 * its type.
	 */
	private fun codes() = events.map { e -> (e.detail as? UniLivePusherStatechangeEventDetail)?.code ?: (e.detail as? UniError)?.errCode ?: e.type }

	@Test
	fun initAsksPermissionsAndPreparesTheSession() {
		show()
		// Mount asks for permissions, camera first; while they are missing no streaming manager
		// exists and start fails.
		assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).lastRequestedPermission.requestedPermissions[0])
		assertNull(pusher.mediaStreamingManager)
		run { context.start(opts("denied")) }
		assertNull(pusher.mediaStreamingManager)
		grant()
		run { context.start(opts("granted")) }
		assertEquals(listOf("denied fail", "granted ok {}"), results)
		// Once the permissions are granted, start builds the session and the Android view gets
		// exactly one child.
		assertEquals(1, (page.getElementById("p")!!.children[0].getAndroidView() as ViewGroup).childCount)
		remount()
		grant()
		// Props are applied at init: zoom 3 on the camera, muted, and both mirrors on.
		show("zoom" to 3, "muted" to true, "localMirror" to "auto", "remoteMirror" to true)
		assertEquals("READY", pusher.currentState)
		assertEquals(3, manager.camera!!.parameters.zoom)
		assertTrue(manager.muted && manager.previewMirror && manager.encodingMirror)
	}

	@Test
	fun contextCallsReportAndComplete() {
		grant()
		show()
		// Passing the component with an empty id also yields a context.
		val byComponent = createLivePusherContext("", page.vnode!!.component!!.proxy)
		assertTrue(byComponent is LivePusherContextImpl)
		run { context.start(opts("start")) }
		// start emits statechange 1001, then 1002, then a netstatus with video bitrate 358.
		assertEquals(listOf<Any>(1001, 1002, "netstatus"), codes())
		assertEquals(358, (events[2].detail as UniLivePusherNetstatusEventDetail).videoBitrate)
		run { context.sendMessage("hi", opts("send")) }
		// One sendMessage puts the same text into seiMessages three times.
		assertEquals(listOf("hi", "hi", "hi"), manager.seiMessages)
		run { context.pause(opts("pause")) }
		run { context.resume(opts("resume")) }
		// The default camera does not list torch, so this toggle fails and flash stays auto; after
		// switchCamera the toggle sets torch.
		run { context.toggleTorch(opts("torch")) }
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, manager.camera!!.parameters.flashMode)
		run { context.switchCamera(opts("switch")) }
		run { context.toggleTorch(opts("torch")) }
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, manager.camera!!.parameters.flashMode)
		run { context.getMaxZoom(opts("max")) }
		// setZoom(10) is clamped to the max zoom of 4.
		run { context.setZoom(10, opts("zoom")) }
		assertEquals(4, manager.camera!!.parameters.zoom)
		// The snapshot reports 360 by 480 and writes a non-empty file under the cache dir.
		run { context.snapshot(opts("snap")) }
		val snap = results.last()
		assertTrue(snap, snap.startsWith("snap ok {width=360, height=480, tempImagePath=" + File(controller.get().cacheDir, "").path))
		assertTrue(File(snap.substringAfter("tempImagePath=").trimEnd('}')).length() > 0)
		run { context.stopPreview(opts("stopPreview")) }
		// After stopPreview a start fails, while startPreview and stop still succeed.
		run { context.start(opts("start")) }
		run { context.startPreview(opts("startPreview")) }
		run { context.stop(opts("stop")) }
		// subList(1, 9) skips the first start's ok entry and stops before the snapshot entry.
		assertEquals(listOf("send ok {}", "pause ok {}", "resume ok {}", "torch fail", "switch ok {}", "torch ok {}", "max ok {zoom=4}", "zoom ok {}"),
			results.subList(1, 9))
		assertEquals(listOf("stopPreview ok {}", "start fail", "startPreview ok {}", "stop ok {}"), results.takeLast(4))
	}

	@Test
	fun anAudioOnlySessionReportsNoVideoAndTakesNoSnapshot() {
		grant()
		// With enableCamera false, netstatus reports zero video bitrate and FPS, and snapshot
		// fails.
		show("enableCamera" to false)
		run { context.start(opts("start")) }
		val status = events.last { it.type == "netstatus" }.detail as UniLivePusherNetstatusEventDetail
		assertEquals(listOf<Number>(0, 0), listOf(status.videoBitrate, status.videoFPS))
		run { context.snapshot(opts("snap")) }
		assertEquals("snap fail", results.last())
	}

	@Test
	fun aSecondStartWhileOneRunsIsDroppedAndABadUrlFails() {
		grant()
		show()
		val c = context
		// Two starts before the looper idles: only the first reports, and the second gets neither
		// success nor fail.
		c.start(opts("first"))
		c.start(opts("second"))
		ShadowLooper.idleMainLooper()
		// A start while already streaming fails.
		run { context.start(opts("again")) }
		assertEquals(listOf("first ok {}", "again fail"), results)
		remount()
		events.clear()
		// An http URL makes start fail and emits an error event with subject uni-live-pusher and
		// code 3006.
		show("url" to "http://localhost/live/a")
		run { context.start(opts("bad")) }
		assertEquals("bad fail", results.last())
		val error = events.single { it.type == "error" }.detail as UniError
		assertEquals(listOf<Any>("uni-live-pusher", 3006, "invalidStreamingURL"), listOf(error.errSubject, error.errCode, error.errMsg))
	}

	@Test
	fun propChangesReachThePusher() {
		grant()
		show()
		run { context.start(null) }
		// After start, prop changes reach the session: minBitrate 1500 shows in the next netstatus
		// with a 960 by 720 frame, beauty 5 becomes level 0.5, and the state stays STREAMING.
		show("mode" to "HD", "minBitrate" to 1500, "beauty" to 5, "orientation" to "horizontal")
		val status = events.last().detail as UniLivePusherNetstatusEventDetail
		assertEquals(listOf<Number>(1500, 960, 720), listOf(status.videoBitrate, status.videoWidth, status.videoHeight))
		assertEquals(0.5f, pusher.cameraSetting!!.getFaceBeautySetting().beautyLevel)
		assertEquals("STREAMING", pusher.currentState)
	}

	@Test
	fun appHideAndShowApplyBackgroundMuteAndTheWaitingImage() {
		grant()
		val image = File.createTempFile("waiting", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
		show("backgroundMute" to true, "waitingImage" to image.toURI().toString())
		// pictureFilePath is not set right after show, so poll up to 100 times, each round
		// sleeping 20 ms and idling the looper.
		repeat(100) { if (pusher.profile!!.pictureFilePath == null) run { Thread.sleep(20) } }
		// The copy is named waiting.png, not after the temp file's generated name.
		assertEquals(File(controller.get().cacheDir, "imgs/waiting.png").path, pusher.profile!!.pictureFilePath)
		// With backgroundMute, pausing and stopping the activity mutes audio and streams the
		// picture; starting it again undoes both.
		controller.pause().stop()
		assertTrue(manager.muted && manager.pictureStreaming)
		controller.start()
		assertTrue(!manager.muted && !manager.pictureStreaming)
	}

	@Test
	fun profilesFollowModeQualityAndAspect() {
		grant()
		val cases = listOf(listOf("SD", "high", "3:4"), listOf("HD", "low", "9:16"), listOf("FHD", "mid", "21:32"), listOf("XX", "high", "1:1"))
		// Each case renders on a new page and reads video bitrate, sizeLevel, audio sample rate
		// and preview ratio.
		val seen = cases.map { (mode, quality, aspect) ->
			show("mode" to mode, "audioQuality" to quality, "aspect" to aspect)
			val av = pusher.profile!!.avProfile!!
			// manager.let only makes sure a streaming manager exists; a null manager fails the
			// test.
			val row = listOf(av.video.bitrate, pusher.profile!!.sizeLevel, av.audio.sampleRate, manager.let { pusher.cameraSetting!!.getPrvSizeRatio() })
			remount()
			row
		}
		// For example, FHD, mid and 21:32 give 2048000, level 4, 16000 Hz and a 4:3 ratio, while
		// the unknown mode XX gives bitrate 0 and level 1.
		assertEquals(listOf(
			listOf(358400, 1, 48000, PREVIEW_SIZE_RATIO.RATIO_4_3), listOf(1024000, 3, 16000, PREVIEW_SIZE_RATIO.RATIO_16_9),
			listOf(2048000, 4, 16000, PREVIEW_SIZE_RATIO.RATIO_4_3), listOf(0, 1, 48000, PREVIEW_SIZE_RATIO.RATIO_4_3)), seen)
	}
}
