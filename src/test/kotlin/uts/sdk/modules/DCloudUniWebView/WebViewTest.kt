/*
 * Robolectric tests that render the web-view component on a fresh UniPage and drive the Android
 * WebView underneath through Robolectric shadows: its client, its JavaScript interface and its
 * download listener. Each test first calls show, which renders the props it is given together with
 * a listener for each of seven event names. Every listener appends to events, so tests read events
 * back by index in the order they arrived. show and some tests idle the main looper because event
 * delivery waits on it, while tearDown unmounts the page after every test.
 */
package uts.sdk.modules.DCloudUniWebView

import android.app.Activity
import android.view.View
import android.webkit.WebView
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
	private lateinit var page: UniPage
	/**
	 * Collects every event in arrival order. JUnit makes a new instance for each test, so the list
	 * starts empty each time.
	 */
	private val events = mutableListOf<Any>()

	@Before
	fun setUp() {
		page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
	}

	@After
	fun tearDown() {
		page.unmount()
	}

	private fun show(vararg props: Pair<String, Any?>) {
		// Each name becomes a prop key by uppercasing only its first letter, so
		// "contentheightchange" gives "onContentheightchange", not "onContentHeightChange".
		val listeners = listOf("message", "load", "loading", "loaded", "download", "contentheightchange", "error")
			.map { name -> "on" + name.replaceFirstChar { it.uppercase() } to { e: Any -> events.add(e); Unit } }
		// The caller's props come first, then the seven listener pairs, all in one map for the
		// component.
		page.render(_cV(UniWebViewComponentClass, _uM(*props, *listeners.toTypedArray())))
		// Runs the work queued on the main looper, so the render's posted steps are done before a
		// test reads the view.
		ShadowLooper.idleMainLooper()
	}

	/**
	 * Read again on every access: the web-view element is always the first child of the page root.
	 */
	private val element get() = page.root.children[0] as UniWebViewElement
	/**
	 * The !! fails the test right away when the element has no native web view yet.
	 */
	private val webView get() = element.nativeWebView!!.webView

	@Test
	fun propsReachTheWebViewAtInitAndOnChangeAndUnmountDestroysIt() {
		// Each prop has an expected effect: bounces false gives OVER_SCROLL_NEVER,
		// verticalScrollBarAccess false turns off only the vertical bar, and androidNestedScroll
		// "none" turns off nested scrolling.
		show("src" to "http://localhost/a.html", "bounces" to false, "verticalScrollBarAccess" to false, "androidNestedScroll" to "none")
		// Keeps this WebView instance, so the later checks show that a re-render updates it in
		// place.
		val view = webView
		assertEquals("http://localhost/a.html", shadowOf(view).lastLoadedUrl)
		assertEquals(View.OVER_SCROLL_NEVER, view.overScrollMode)
		assertEquals(false, view.isVerticalScrollBarEnabled)
		assertEquals(true, view.isHorizontalScrollBarEnabled)
		assertEquals(false, view.isNestedScrollingEnabled)
		// This render leaves bounces out, and the overscroll mode goes back to OVER_SCROLL_ALWAYS
		// instead of keeping NEVER.
		show("src" to "http://localhost/b.html", "disableUserSelectMenu" to true)
		assertEquals("http://localhost/b.html", shadowOf(view).lastLoadedUrl)
		assertEquals(View.OVER_SCROLL_ALWAYS, view.overScrollMode)
		assertEquals(false, view.isLongClickable)
		page.unmount()
		assertTrue(shadowOf(view).wasDestroyCalled())
	}

	@Test
	fun pageEventsReachTheListenersTyped() {
		show("src" to "http://localhost/a.html")
		val client = shadowOf(webView).webViewClient
		client.onPageStarted(webView, "http://localhost/a.html", null)
		client.onPageFinished(webView, "http://localhost/a.html")
		// The component registers its bridge as a JavaScript interface under this name, and pages
		// call it the same way.
		val bridge = shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge
		bridge.postMessage("""{"data":{"linkClick":"x"}}""")
		// An object without data still gives a message event, with an empty data list.
		bridge.postMessage("{}")
		bridge.contentHeight(120.0)
		shadowOf(webView).downloadListener.onDownloadStart("http://localhost/f.zip", "agent", "attachment", "application/zip", 42)
		// The callbacks above only queue their events, and nothing reaches the listeners until the
		// looper runs.
		ShadowLooper.idleMainLooper()
		// The two page callbacks give three events (loading, load, loaded), followed by the two
		// messages, the height change and the download.
		assertEquals(listOf("loading", "load", "loaded", "message", "message", "contentheightchange", "download"),
			events.map { (it as io.dcloud.uniapp.runtime.UniEvent).type })
		val loaded = events[2] as UniWebViewLoadedEvent
		assertEquals("http://localhost/a.html", loaded.detail.src)
		assertTrue(loaded.target === element)
		assertEquals("x", ((events[3] as UniWebViewMessageEvent).detail.data[0] as UTSJSONObject)["linkClick"])
		assertEquals(0, (events[4] as UniWebViewMessageEvent).detail.data.size)
		assertEquals(120.0, (events[5] as UniWebViewContentHeightChangeEvent).detail.height)
		val download = (events[6] as UniWebViewDownloadEvent).detail
		// The length is passed as the Int 42 to a long parameter and comes back as 42L.
		assertEquals(listOf<Any>("agent", "application/zip", 42L), listOf(download.userAgent, download.mimetype, download.contentLength))
	}

	@Test
	fun eventsQueuedBeforeUnmountAreDropped() {
		show("src" to "http://localhost/a.html")
		(shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge).contentHeight(120.0)
		// Unmounting before the looper runs the queued height event means it never reaches a
		// listener.
		page.unmount()
		ShadowLooper.idleMainLooper()
		assertEquals(0, events.size)
	}

	@Test
	fun missingDetailFieldsBecomeEmptyOrZero() {
		show()
		val native = element.children[0] as UniNativeViewElement
		// Events dispatched on the native child reach the listeners inside dispatchEvent, because
		// the test reads them without idling.
		native.dispatchEvent(UniNativeViewEvent("error", _uO()))
		native.dispatchEvent(UniNativeViewEvent("contentheightchange", _uO()))
		val error = (events[0] as UniWebViewErrorEvent).detail
		// Missing fields take these defaults: errSubject "uni-web-view", errCode 0, and empty
		// strings for the rest.
		assertEquals(listOf<Any>("uni-web-view", 0, "", "", "", ""), listOf(error.errSubject, error.errCode, error.errMsg, error.url, error.fullUrl, error.src))
		assertEquals(0, (events[1] as UniWebViewContentHeightChangeEvent).detail.height)
	}

	@Test
	fun elementCallsAndLocalFilesReachTheWebView() {
		show("src" to "unifile://static/page.html")
		assertEquals("file://" + UTSAndroid.convert2AbsFullPath("static/page.html"), shadowOf(webView).lastLoadedUrl)
		show("src" to "/static/page.html")
		assertEquals("file://" + UTSAndroid.convert2AbsFullPath("static/page.html"), shadowOf(webView).lastLoadedUrl)
		element.evalJS("go()")
		assertEquals("go()", shadowOf(webView).lastEvaluatedJavascript)
		// The element loads this HTML through loadDataWithBaseURL, which is why the test reads the
		// last such call.
		element.loadData(UniWebViewElementLoadDataOptions("<p>hi</p>"))
		assertEquals("<p>hi</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
	}
}
