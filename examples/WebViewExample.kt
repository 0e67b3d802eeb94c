// The start for the web-view component: mounts `web-view` in a page, changes a prop, plays the browser's part
// through Robolectric's WebView (its client and the page's bridge), prints each event the listeners get, unmounts.
package examples

import android.app.Activity
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts._uM
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniWebView.NativeWebView
import uts.sdk.modules.DCloudUniWebView.UniWebViewComponentClass
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement

@RunWith(RobolectricTestRunner::class)
class WebViewExample {
	@Test
	fun run() {
		val page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
		val print = { e: UniCustomEvent<*> -> println("web-view ${e.type}: ${e.detail}") }
		// show renders the src with the five listeners and then drains the looper so the events
		// print.
		val show = { src: String -> page.render(_cV(UniWebViewComponentClass, _uM("src" to src, "onLoading" to print, "onLoad" to print,
			"onLoaded" to print, "onMessage" to print, "onContentheightchange" to print))); ShadowLooper.idleMainLooper() }
		show("http://localhost/index.html")
		// The element's native WebView is where Robolectric records loads and the client.
		val webView = (page.root.children[0] as UniWebViewElement).nativeWebView!!.webView
		println("WebView loads: ${shadowOf(webView).lastLoadedUrl}")
		// Rendering again with another src updates the same element, and lastLoadedUrl shows the
		// new load.
		show("http://localhost/other.html")
		println("after the src changed, WebView loads: ${shadowOf(webView).lastLoadedUrl}")
		// The client's callbacks are called by hand, since Robolectric's WebView loads no page.
		val client = shadowOf(webView).webViewClient
		client.onPageStarted(webView, "http://localhost/other.html", null)
		client.onPageFinished(webView, "http://localhost/other.html")
		val bridge = shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge
		// The posted data should reach onMessage, and the content height of 640 should reach
		// onContentheightchange.
		bridge.postMessage("""{"data":{"hello":"world"}}""")
		bridge.contentHeight(640.0)
		ShadowLooper.idleMainLooper()
		page.unmount()
		// wasDestroyCalled shows whether unmounting destroyed the WebView.
		println("unmounted, WebView destroyed: ${shadowOf(webView).wasDestroyCalled()}")
	}
}
