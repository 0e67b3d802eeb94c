// The start for the editor component: mounts `editor` in a page, plays the browser's part (the page load, and the
// editor page's replies through the web-view's bridge after each script the component sent), calls commands on the
// editor's element and prints what success, fail and complete get, prints a statuschange, unmounts with a command
// pending.
package examples

import android.app.Activity
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue._cV
import io.dcloud.uts._uM
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.DCloudUniEditor.UniEditorComponentClass
import uts.sdk.modules.DCloudUniEditor.UniEditorElement
import uts.sdk.modules.DCloudUniEditor.UniEditorElementGetContentsOptions
import uts.sdk.modules.DCloudUniEditor.UniEditorElementInsertTextOptions
import uts.sdk.modules.DCloudUniEditor.UniEditorStatusChangeEvent
import uts.sdk.modules.DCloudUniWebView.NativeWebView
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement

@RunWith(RobolectricTestRunner::class)
class EditorExample {
	@Test
	fun run() {
		val page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
		// onReady is an anonymous fun with no parameters, and onStatuschange takes the typed event
		// so it can print its detail.
		page.render(_cV(UniEditorComponentClass, _uM("placeholder" to "Write here",
			"onReady" to fun() { println("editor ready") },
			"onStatuschange" to { e: UniEditorStatusChangeEvent -> println("statuschange: ${e.detail}") })))
		ShadowLooper.idleMainLooper()
		val editor = page.root.children[0] as UniEditorElement
		// The editor's first child is a web-view element. Its native WebView is the one whose
		// loads, scripts and bridge Robolectric's shadow records.
		val webView = (editor.children[0] as UniWebViewElement).nativeWebView!!.webView
		val url = shadowOf(webView).lastLoadedUrl
		println("web-view loads: $url")
		// The bridge is found under the JavaScript interface name "__uniapp_x_". Calling
		// postMessage on it plays the editor page's side.
		val bridge = shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge
		val script = { println("script: ${shadowOf(webView).lastEvaluatedJavascript}") }
		// Every reply is wrapped as {"data": ...}, and the looper is drained so the component
		// handles the reply before the next step.
		val reply = { json: String -> bridge.postMessage("""{"data":$json}"""); ShadowLooper.idleMainLooper() }
		// onPageFinished is called by hand, since Robolectric's WebView loads nothing by itself.
		shadowOf(webView).webViewClient.onPageFinished(webView, url)
		ShadowLooper.idleMainLooper()
		// script prints only the last evaluated script, so it is called right after each step that
		// sends one.
		script()
		reply("""{"event":"ready","detail":{}}""")

		editor.insertText(UniEditorElementInsertTextOptions("Hello", success = { println("insertText success: $it") }, complete = { println("insertText complete: $it") }))
		script()
		// The replies answer commands by callbackId: -1 for the first command sent and -2 for the
		// second. These match the ids in the scripts printed just before them.
		reply("""{"event":"callback","detail":{"callbackId":-1,"data":{"errMsg":"insertText:ok"}}}""")
		editor.getContents(UniEditorElementGetContentsOptions(success = { println("getContents success: $it") }, complete = { println("getContents complete: $it") }))
		script()
		reply("""{"event":"callback","detail":{"callbackId":-2,"data":{"html":"<p>Hello</p>","text":"Hello","delta":{"ops":[{"insert":"Hello"}]},"errMsg":"getContents:ok"}}}""")
		// format takes no callbacks. Its effect comes back as the statuschange reply below, which
		// onStatuschange prints.
		editor.format("bold", true)
		script()
		reply("""{"event":"statuschange","detail":{"bold":true,"italic":false,"header":2}}""")

		// This insertText never gets a reply, so it is still pending when unmount runs. Its fail
		// and complete show what unmounting does to a pending command.
		editor.insertText(UniEditorElementInsertTextOptions("pending", fail = { println("insertText fail: $it") }, complete = { println("insertText complete: $it") }))
		script()
		page.unmount()
		println("unmounted")
	}
}
