/*
 * Renders the rich-text component into a UniPage and inspects the web view it creates, or the
 * native host element in native mode. show re-renders with the given props plus an itemclick
 * handler that collects each detail into clicks, then idles the looper so the patch applies. The
 * web view first loads about:blank; the content HTML is loaded with a base URL only after load()
 * reports the page finished, and later prop changes reload it or run script. loaded and body read
 * the last HTML given to loadDataWithBaseURL.
 */
package uts.sdk.modules.DCloudUniRichText

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniNativeRichTextItemClickEvent
import io.dcloud.uniapp.runtime.UniNativeRichTextItemClickEventDetail
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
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
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniWebView.NativeWebView
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement

@RunWith(RobolectricTestRunner::class)
class RichTextTest {
	private lateinit var page: UniPage
	private val clicks = mutableListOf<UniRichTextItemClickEventDetail>()

	@Before
	fun setUp() {
		page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
	}

	@After
	fun tearDown() {
		page.unmount()
	}

	private fun show(vararg props: Pair<String, Any?>) {
		page.render(_cV(UniRichTextComponentClass, _uM(*props, "onItemclick" to { e: UniRichTextItemClickEvent -> clicks.add(e.detail); Unit })))
		ShadowLooper.idleMainLooper()
	}

	/**
	 * The root's first child is the component's host, whose first child is the web view element.
	 */
	private val element get() = (page.root.children[0] as UniElementImpl).children[0] as UniWebViewElement
	private val webView: WebView get() = element.nativeWebView!!.webView
	private val loaded: String? get() = shadowOf(webView).lastLoadDataWithBaseURL?.data
	/**
	 * Relies on the page template placing "<body>\n\t" before the content and "\n</body>" after
	 * it.
	 */
	private val body: String get() = loaded!!.substringAfter("<body>\n\t").substringBefore("\n</body>")

	private fun load() {
		shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")
		ShadowLooper.idleMainLooper()
	}

	@Test
	fun nodesAreLoadedAsHtmlOnceTheWebViewLoadedAndAgainOnChange() {
		show("nodes" to _uA(
			_uO("name" to "p", "attrs" to _uO("title" to "a \"b\" & <c>", "data-n" to 12), "children" to _uA(_uO("text" to "x < y & 'z'"))),
			_uO("name" to "br"),
			_uO("name" to "img", "attrs" to _uO("src" to "a.png"))
		))
		assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
		// Nothing is loaded until the page reports it finished.
		assertNull(loaded)
		load()
		// Node attribute values and text are escaped, quotes as &quot; and &#39;; br and img are
		// written as void tags ending in " />".
		assertEquals("<p title=\"a &quot;b&quot; &amp; &lt;c&gt;\" data-n=\"12\">x &lt; y &amp; &#39;z&#39;</p><br /><img src=\"a.png\" />", body)
		assertTrue(loaded!!.contains("font-family: -apple-system, HelveticaNeue;\n\t\tline-height: 1.5;\n\t\tfont-size: 16px;"))
		show("nodes" to "<b>a & b</b>")
		// A nodes string is inserted as HTML, unescaped.
		assertEquals("<b>a & b</b>", body)
		page.root.style.setProperty("font-size", "20px")
		page.root.style.setProperty("color", "red")
		show("nodes" to "<b>a & b</b>")
		// Root style changes reach the page on the next render.
		assertTrue(loaded!!.contains("font-size: 20px;\n\t\t\n\t\tcolor: red;"))
	}

	@Test
	fun styleReachesThePageAfterAPatchAndWhenTheRootIsMountedAnew() {
		// Starting in native mode and switching to the web view still carries the style into the
		// page once it loads.
		show("nodes" to "x", "mode" to "native", "style" to _uM("font-size" to "18px"))
		show("nodes" to "x", "style" to _uM("font-size" to "18px"))
		load()
		assertTrue(loaded!!.contains("font-size: 18px;"))
		show("nodes" to "x", "style" to _uM("font-size" to "30px"))
		// A style change after loading reloads the page with the new size.
		assertTrue(loaded!!.contains("font-size: 30px;"))
	}

	@Test
	fun selectableReachesThePage() {
		show("nodes" to "x")
		load()
		assertTrue(loaded!!.contains("updateSelection(false)"))
		show("nodes" to "x", "selectable" to true)
		// Toggling selectable after load runs script instead of reloading the page.
		assertEquals("updateSelection(true)", shadowOf(webView).lastEvaluatedJavascript)
	}

	@Test
	fun pageClicksBecomeItemclickAndContentHeightSetsTheHeight() {
		show("nodes" to "<a href='h'>l</a>")
		load()
		// The page talks to native code through the "__uniapp_x_" JavaScript interface.
		val bridge = shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge
		bridge.postMessage("""{"data":{"linkClick":"https://h/"}}""")
		bridge.postMessage("""{"data":{"imgClick":"https://i.png"}}""")
		bridge.contentHeight(120.0)
		ShadowLooper.idleMainLooper()
		// A link click gives only href, an image click only src.
		assertEquals(listOf(null to "https://h/", "https://i.png" to null), clicks.map { it.src to it.href })
		assertEquals("120px", element.style.getPropertyValue("height"))
		bridge.contentHeight(8.0)
		ShadowLooper.idleMainLooper()
		// A smaller content height does not shrink the element; it keeps 120px.
		assertEquals("120px", element.style.getPropertyValue("height"))
	}

	@Test
	fun nativeModeRendersTheHostElementAndItsClicksBecomeItemclick() {
		val nodes = _uA(_uO("text" to "t"))
		show("nodes" to nodes, "mode" to "native", "selectable" to true)
		val native = page.root.children[0] as UniElementImpl
		assertEquals("RICH-TEXT-NATIVE", native.nodeName)
		// The nodes array is passed on by reference, not copied.
		assertTrue(native.attributes["nodes"] === nodes)
		val text = page.container.getChildAt(0) as TextView
		assertEquals("t", text.text.toString())
		assertTrue(text.isTextSelectable)
		// The native element's event is re-dispatched as an itemclick detail.
		native.dispatchEvent(UniNativeRichTextItemClickEvent("itemclick", UniNativeRichTextItemClickEventDetail("s.png", null)))
		assertEquals(listOf("s.png" to null), clicks.map { it.src to it.href })
	}
}
