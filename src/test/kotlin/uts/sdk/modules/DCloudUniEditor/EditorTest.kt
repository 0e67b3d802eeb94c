/*
 * Robolectric tests for the editor component, which hosts an HTML page in a web-view. Element and
 * component commands are evaluated as JavaScript calls that carry a callback id, and the page
 * answers by posting JSON through the "__uniapp_x_" bridge. post plays the page side, reply
 * answers one callback id, and ready finishes the load and the handshake. The tests cover the init
 * script, callback ids and routing, typed events, escaping of prop updates after ready, ignored or
 * dropped traffic, and failing pending calls on unmount.
 */
package uts.sdk.modules.DCloudUniEditor

import android.app.Activity
import android.webkit.WebView
import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.runtime.UniEvent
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
import uts.sdk.modules.DCloudUniWebView.NativeWebView
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {
	private lateinit var page: UniPage
	private val events = mutableListOf<Any>()
	private val results = mutableListOf<String>()

	@Before
	fun setUp() {
		page = UniPage(Robolectric.buildActivity(Activity::class.java).setup().get())
	}

	@After
	fun tearDown() {
		page.unmount()
	}

	private fun show(vararg props: Pair<String, Any?>) {
		// onStatuschange, onFocus, onBlur and onInput append the event, and onReady appends the
		// string "ready", so after ready() events[0] is that string.
		val listeners = listOf("statuschange", "focus", "blur", "input").map { "on" + it.replaceFirstChar { c -> c.uppercase() } to { e: UniEvent -> events.add(e); Unit } }
		page.render(_cV(UniEditorComponentClass, _uM(*props, "onReady" to fun() { events.add("ready") }, *listeners.toTypedArray())))
		ShadowLooper.idleMainLooper()
	}

	private val editor get() = page.root.children[0] as UniEditorElement
	/**
	 * The editor's first child is a web-view element whose NativeWebView holds the Android WebView
	 * that the shadows inspect.
	 */
	private val webView: WebView get() = (editor.children[0] as UniWebViewElement).nativeWebView!!.webView
	private val script get() = shadowOf(webView).lastEvaluatedJavascript

	/**
	 * Wraps each page message as {"data": ...} before it reaches the bridge, then idles the looper
	 * so any work the handler posts runs.
	 */
	private fun post(json: String) {
		(shadowOf(webView).getJavascriptInterface("__uniapp_x_") as NativeWebView.Bridge).postMessage("""{"data":$json}""")
		ShadowLooper.idleMainLooper()
	}

	/**
	 * For example, reply(-1, d) posts
	 * {"data":{"event":"callback","detail":{"callbackId":-1,"data":d}}}.
	 */
	private fun reply(id: Int, data: String) = post("""{"event":"callback","detail":{"callbackId":$id,"data":$data}}""")

	private fun ready(vararg props: Pair<String, Any?>) {
		show(*props)
		// Finishing the page load makes the editor send editorInit; only the posted ready event
		// completes the handshake.
		shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
		ShadowLooper.idleMainLooper()
		post("""{"event":"ready","detail":{}}""")
	}

	private fun options() = UniEditorElementOptions({ results.add("success " + it.errMsg) }, { results.add("fail " + it.errMsg) }, { results.add("complete " + it.errMsg) })

	@Test
	fun mountLoadsThePageSendsThePropsAndEmitsReady() {
		show("placeholder" to "Type", "readOnly" to true)
		val file = File(UTSAndroid.convert2AbsFullPath("static/uni-editor/static/editor.html"))
		assertEquals("file://" + file.path, shadowOf(webView).lastLoadedUrl)
		assertTrue(file.readText().contains("function editorGetSelectionText("))
		shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
		ShadowLooper.idleMainLooper()
		// Image options that were not given go out as false, next to the given placeholder and
		// readOnly.
		assertEquals("""editorInit({"placeholder":"Type","showImgSize":false,"showImgToolbar":false,"showImgResize":false,"readOnly":true})""", script)
		post("""{"event":"ready","detail":{}}""")
		assertEquals(listOf<Any>("ready"), events)
	}

	@Test
	fun commandsReachThePageAndRepliesReachTheCaller() {
		ready()
		editor.insertText(UniEditorElementInsertTextOptions("it's", { results.add("success " + it.errMsg) }, null, { results.add("complete " + it.errMsg) }))
		// Element commands take callback ids -1, -2, -3 and so on, counting down by one per
		// command; the apostrophe needs no escaping inside the JSON argument.
		assertEquals("""editorInsertText({"text":"it's"}, -1)""", script)
		reply(-1, """{"errMsg":"insertText:ok"}""")
		// getContents yields html, text and delta, and the delta is read here as a UTSJSONObject.
		editor.getContents(UniEditorElementGetContentsOptions({ results.add("${it.html} ${it.text} ${(it.delta as UTSJSONObject)["ops"]}") }))
		assertEquals("editorGetContents(-2)", script)
		reply(-2, """{"html":"<p>a</p>","text":"a","delta":{"ops":[]},"errMsg":"getContents:ok"}""")
		editor.getSelectionText(UniEditorElementGetSelectionTextOptions({ results.add("selected " + it.text) }))
		reply(-3, """{"text":"b","errMsg":"getSelectionText:ok"}""")
		editor.insertImage(UniEditorElementInsertImageOptions(src = "a.png", fail = { results.add("fail " + it.errMsg) }))
		assertEquals("""editorInsertImage({"src":"a.png"}, -4)""", script)
		// An errMsg carrying insertImage:fail goes to fail instead of success; this options object
		// has no complete.
		reply(-4, """{"errMsg":"insertImage:fail src is empty"}""")
		editor.blur(options())
		assertEquals("editorBlur(-5)", script)
		reply(-5, """{"errMsg":"blur:ok"}""")
		// format takes no options and sends no callback id, so it adds nothing to results.
		editor.format("bold", true)
		assertEquals("""editorFormat({"name":"bold","value":true})""", script)
		assertEquals(listOf("success insertText:ok", "complete insertText:ok", "<p>a</p> a []", "selected b", "fail insertImage:fail src is empty",
			"success blur:ok", "complete blur:ok"), results)
	}

	@Test
	fun elementAndComponentCommandsPendingAtOnceEachGetTheirOwnReply() {
		ready()
		// This element command takes -1, while the component's own command takes the positive id
		// 1, so both can be pending at once.
		editor.getContents(UniEditorElementGetContentsOptions({ results.add("contents " + it.text) }))
		(page.vnode!!.component!!.proxy as UniEditorComponent).insertDivider(null)
		assertEquals("editorInsertDivider(1)", script)
		// The replies come in the opposite order and still reach their own callers;
		// insertDivider(null) has no callback to record.
		reply(1, """{"errMsg":"insertDivider:ok"}""")
		reply(-1, """{"html":"<p>a</p>","text":"a","delta":{"ops":[]},"errMsg":"getContents:ok"}""")
		assertEquals(listOf("contents a"), results)
	}

	@Test
	fun pageEventsBecomeTypedEvents() {
		ready()
		post("""{"event":"statuschange","detail":{"bold":true,"header":2,"color":"#f00"}}""")
		for (name in listOf("focus", "blur", "input")) post("""{"event":"$name","detail":{"html":"<p>$name</p>","text":"$name","delta":{"ops":[]}}}""")
		// events[0] is "ready" and page events follow in posting order; a key missing from the
		// status detail, such as italic, reads as null.
		val status = (events[1] as UniEditorStatusChangeEvent).detail
		assertEquals(listOf<Any?>(true, 2, "#f00", null), listOf(status.bold, status.header, status.color, status.italic))
		assertEquals("focus", (events[2] as UniEditorFocusEvent).detail.text)
		assertEquals("<p>blur</p>", (events[3] as UniEditorBlurEvent).detail.html)
		assertEquals("input", (events[4] as UniEditorInputEvent).detail.text)
	}

	@Test
	fun propChangesReachThePageOnlyAfterReadyEscaped() {
		show("placeholder" to "a")
		shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
		ShadowLooper.idleMainLooper()
		// Before the ready message a prop change sends nothing: the last script is still
		// editorInit.
		show("placeholder" to "b")
		assertTrue(script!!.startsWith("editorInit("))
		post("""{"event":"ready","detail":{}}""")
		show("placeholder" to "b", "readOnly" to true)
		// After ready, only the changed prop is sent, through its own setter call.
		assertEquals("editorSetReadOnly({readOnly: true})", script)
		show("placeholder" to "b", "readOnly" to true, "type" to "it's \"x\"")
		// String props go inside single quotes, with ' written as \' and " as \".
		assertEquals("""editorSetType({type: 'it\'s \"x\"'})""", script)
		show("placeholder" to "a\\b\nc\r", "readOnly" to true, "type" to "it's \"x\"")
		// The Kotlin string a\\b\nc\r holds a, a backslash, b, a newline, c and a return; it is
		// sent as a\\b\nc\r, with each of those characters written as its escape.
		assertEquals("""editorSetPlaceholder({placeholder: 'a\\b\nc\r'})""", script)
	}

	@Test
	fun unknownRepliesAreIgnoredAndCommandsWithoutAnEditorAreDropped() {
		ready()
		editor.undo(options())
		// Id 9 matches no pending command and is ignored, so undo still waits on -1.
		reply(9, """{"errMsg":"undo:ok"}""")
		assertEquals(emptyList<String>(), results)
		val detached = UniEditorElement(UniPage.NodeData("uni-editor-element"), page.pageNode)
		// An element built outside any rendered page has no web-view, so redo is dropped: it
		// evaluates no script and calls nothing back.
		detached.redo(options())
		assertEquals("editorUndo(-1)", script)
		reply(-1, """{"errMsg":"undo:ok"}""")
		assertEquals(listOf("success undo:ok", "complete undo:ok"), results)
	}

	@Test
	fun unmountFailsPendingCommandsOnceAndAnswersNoMore() {
		ready()
		// The component uid is the seed that createEditorEventName uses to name this editor's
		// callback event.
		val seed = page.vnode!!.component!!.uid.toString()
		editor.clear(options())
		val element = editor
		val view = shadowOf(webView)
		page.unmount()
		// Emitting the reply event directly after unmount gives no further callback.
		`$emit`(createEditorEventName("callback", seed), -1, _uO("errMsg" to "clear:ok"))
		// A command on the unmounted element fails at once with the same message; the web-view saw
		// nothing after editorClear(-1).
		element.removeFormat(options())
		assertEquals(listOf("fail fail editor disposed", "complete fail editor disposed", "fail fail editor disposed", "complete fail editor disposed"), results)
		assertEquals("editorClear(-1)", view.lastEvaluatedJavascript)
	}
}
