// The start for the rich-text component: mounts `rich-text` with a node array in a page, plays the browser's part
// through Robolectric's WebView (page load, a link click posted by the page, the content height), prints the HTML
// the web-view was given and each itemclick, then switches to native mode and taps the link there.
package examples

import android.app.Activity
import android.text.Spanned
import android.widget.TextView
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniRichTextNativeElement
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniRichText.UniRichTextComponentClass
import uts.sdk.modules.DCloudUniRichText.UniRichTextItemClickEvent
import uts.sdk.modules.DCloudUniWebView.NativeWebView
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement

@RunWith(RobolectricTestRunner::class)
class RichTextExample {
	@Test
	fun run() {
		val page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
		// The nodes are a paragraph whose text holds &, < and >, a link, a line break and an image
		// with a width. The printed body shows how each was turned into HTML.
		val nodes = _uA(
			_uO("name" to "p", "children" to _uA(_uO("text" to "Fish & chips <cheap>"))),
			_uO("name" to "a", "attrs" to _uO("href" to "https://example.com/menu"), "children" to _uA(_uO("text" to "menu"))),
			_uO("name" to "br"),
			_uO("name" to "img", "attrs" to _uO("src" to "https://example.com/fish.png", "width" to 120))
		)
		val onItemclick = { e: UniRichTextItemClickEvent -> println("rich-text itemclick: ${e.detail}") }
		// show re-renders with the same nodes and listener and only the mode changed, then drains
		// the looper.
		val show = { mode: String -> page.render(_cV(UniRichTextComponentClass, _uM("nodes" to nodes, "mode" to mode, "onItemclick" to onItemclick))); ShadowLooper.idleMainLooper() }
		show("web")
		// In web mode the root's first child wraps the web-view element. In native mode the root's
		// first child is the native element itself.
		val element = (page.root.children[0] as UniElementImpl).children[0] as UniWebViewElement
		val webView = element.nativeWebView!!.webView
		println("web-view loads: ${shadowOf(webView).lastLoadedUrl}")
		// The page load is finished with "about:blank". The content itself arrives through
		// loadDataWithBaseURL and is read just below.
		shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")
		ShadowLooper.idleMainLooper()
		val html = shadowOf(webView).lastLoadDataWithBaseURL.data
		// The body is cut between <body> and </body>, and trimEnd drops the trailing whitespace.
		println("web-view was given the page, body:" + html.substringAfter("<body>").substringBefore("</body>").trimEnd())
		// Each match runs from the property name to the end of its line.
		println("its style: " + Regex("font-family.*|line-height.*|font-size.*").findAll(html).joinToString(" ") { it.value })
		val bridge = shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge
		// A "linkClick" message is what the page would post for a tap on the link, and onItemclick
		// prints the resulting event.
		bridge.postMessage("""{"data":{"linkClick":"https://example.com/menu"}}""")
		// The content height of 320 is reported through the bridge. The height style printed after
		// it shows how the component sized the web-view.
		bridge.contentHeight(320.0)
		ShadowLooper.idleMainLooper()
		println("web-view height: ${element.style.getPropertyValue("height")}")
		show("native")
		val native = page.root.children[0] as UniRichTextNativeElement
		// single() throws unless exactly one TextView sits among the container's direct children.
		val text = (0 until page.container.childCount).map { page.container.getChildAt(it) }.filterIsInstance<TextView>().single()
		println("native mode: ${native.nodeName} shows \"${text.text}\"")
		(text.text as Spanned).getSpans(0, text.text.length, UniRichTextNativeElement.ItemSpan::class.java).forEach { it.onClick(text) }
		ShadowLooper.idleMainLooper()
		page.unmount()
	}
}
