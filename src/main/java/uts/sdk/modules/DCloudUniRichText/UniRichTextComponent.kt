/*
 * Renders rich text either inside a web-view or through a native rich-text element, chosen by the
 * mode prop. In web mode, the nodes prop (an array of node objects or a raw string) becomes an
 * HTML fragment. That fragment is wrapped in a full page whose body style comes from the
 * component's computed font family, line height, size and colour. The page is loaded into the
 * web-view only after the web-view reports its load event. Watchers on the styles, selectable,
 * mode and nodes trigger reloads or script calls, gated by the shared flags isNative and
 * isWebviewLoaded. Link and image clicks, whether posted by the page script or reported by the
 * native element, are all re-emitted as one itemclick event.
 */
package uts.sdk.modules.DCloudUniRichText

import io.dcloud.uniapp.runtime.UniNativeRichTextItemClickEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.UseComputedStyleOptions
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.WatchOptions
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.useComputedStyle
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.nextTick
import io.dcloud.uniapp.vue.onBeforeUnmount
import io.dcloud.uniapp.vue.resolveComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._cE
import io.dcloud.uts.Map
import io.dcloud.uts._uM
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import io.dcloud.uts.toString_number_nullable
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.UTSJSONObject

import uts.sdk.modules.DCloudUniWebView.UniWebViewContentHeightChangeEvent
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement
import uts.sdk.modules.DCloudUniWebView.UniWebViewElementLoadDataOptions
import uts.sdk.modules.DCloudUniWebView.UniWebViewLoadEvent
import uts.sdk.modules.DCloudUniWebView.UniWebViewMessageEvent
import uts.sdk.modules.DCloudUniWebView.WebViewStyles

@Suppress("VUE_INSTANCE_SETUP_WARNING")
open class UniRichTextComponent(__ins: ComponentInternalInstance): VueComponent(__ins), RichTextProps1 {

	/**
	 * Props are delegated to `$props`, so each read returns the current prop value.
	 */
	override var nodes: Any by `$props`
	override var mode: String by `$props`
	override var selectable: Boolean by `$props`
	override var selectionHandleColor: String by `$props`
	override var selectionBackgroundColor: String by `$props`

	companion object {
		open var setup: (__props: UniRichTextComponent) -> Any = { __props -> 
			createSetup(__props)
		}
		val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
			_nCS(_uA(
				getStyles0()
			))
		}
		open var inheritAttrs: Boolean = true
		open var inject: Map<String, Map<String, Any>> = _uM()
		open var emits: Map<String, Any?> = _uM("itemclick" to null)
		/**
		 * Every prop is marked required yet also has a default. nodes has no declared type, so it
		 * can carry either an array or a string; the nodes watcher handles both.
		 */
		open var props: Map<String, Map<String, Any?>> = _nP(_uM("nodes" to _uM("required" to true, "default" to ""), "mode" to _uM("type" to "String", "required" to true, "default" to "web"), "selectable" to _uM("type" to "Boolean", "required" to true, "default" to false), "selectionHandleColor" to _uM("type" to "String", "required" to true, "default" to "#4285F4FF"), "selectionBackgroundColor" to _uM("type" to "String", "required" to true, "default" to "#33B5E566")))
		open var propsNeedCastKeys: UTSArray<String> = _uA(
			"nodes",
			"mode",
			"selectable",
			"selectionHandleColor",
			"selectionBackgroundColor"
		)
		open var components: Map<String, CreateVueComponent> = _uM()
		fun getStyles0(): Map<String, Map<String, Map<String, Any>>> {
			// The web-view starts at zero height and is resized later from its content-height
			// events.
			return _uM("default" to _pS(_uM("width" to "100%", "height" to 0)))
		}
		private fun emit(__ins: ComponentInternalInstance, event: String, vararg args: Any?) {
			__ins.emit(event, *args)
		}
		
		private fun escapeHtml(text: String): String {
			// The ampersand is replaced first so the entities added by the later replacements are
			// not escaped again, e.g. "<a&b>" becomes "&lt;a&amp;b&gt;".
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
		}

		/**
		 * Walks the nodes in order. A node with text is emitted as escaped text; a node with a
		 * name becomes a tag with its attributes and recursed children. Text wins when both are
		 * set, and a node with neither adds nothing. Example: [{name:"p",children:[{text:"a<b"}]}]
		 * gives "<p>a&lt;b</p>".
		 */
		private fun generateHTML(VOID_ELEMENTS: UTSArray<String>, nodes: UTSArray<UTSJSONObject>): String {
			var html: String = ""
			run {
				var i: Number = 0
				while (i < nodes.length) {
					val node = nodes[i]
					if (node["text"] != null) {
						html += escapeHtml(node["text"] as String)
					} else if (node["name"] != null) {
						val name = node["name"] as String
						html += "<" + name

						// 处理属性
						if (node["attrs"] != null) {
							val attrs = node["attrs"] as UTSJSONObject
							val keys = UTSJSONObject.keys(attrs)
							run {
								var j: Number = 0
								while (j < keys.length) {
									val key = keys[j]
									val value = attrs[key]
									// Each value is escaped so a quote in it cannot close the
									// attribute early; numbers are turned into base-10 strings
									// first.
									html += " " + key + "=\"" + escapeHtml(value.toString_number_nullable(10)) + "\""
									j++
								}
							}
						}

						// 检查是否是自闭合标签
						if (VOID_ELEMENTS.includes(name)) {
							// A void element gets no closing tag and its children are ignored, so
							// a "br" node yields "<br />".
							html += " />"
						} else {
							html += ">"

							// A children value that is not an array is skipped, leaving an empty
							// open/close pair.
							if (node["children"] != null && node["children"] is UTSArray<*>) {
								// 递归处理子节点
								html += generateHTML(
									VOID_ELEMENTS,
									node["children"] as UTSArray<UTSJSONObject>
								)
							}

							html += "</" + name + ">"
						}
					}
					i++
				}
			}

			return html
		}
		/**
		 * The color rule is emitted only when the computed colour is non-null; otherwise the
		 * page's default colour applies. The embedded script stops link navigation and posts link
		 * and image clicks as JSON messages, which onWebViewMessage reads. It also applies the
		 * current selectable value on page load. htmlContent is inserted without further escaping.
		 */
		private fun createHTMLString(color: ComputedRef<String?>, fontFamily: ComputedRef<String>, lineHeight: ComputedRef<String>, fontSize: ComputedRef<String>, props: UniRichTextComponent, htmlContent: Ref<String>): String {
			val bodyColorStyle = if (color.value != null) {
				"\n\t\tcolor: " + color.value + ";"
			} else {
				""
			}
			return "<!DOCTYPE html>\n<html>\n<head>\n\t<meta charset=\"UTF-8\" name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n\t<style>\n\tbody {\n\t\tbackground-color: transparent;\n\t\tfont-family: " + fontFamily.value + ";\n\t\tline-height: " + lineHeight.value + ";\n\t\tfont-size: " + fontSize.value + ";\n\t\t" + bodyColorStyle + "\n\t\toverflow-x: hidden;\n\t\toverflow-wrap: break-word;\n\t\tword-wrap: break-word;\n\t}\n\timg {\n\t\tmax-width: 100%;\n\t\theight: auto;\n\t}\n\t* {\n\t\tmargin: 0;\n\t}\n\t</style>\n\t<script>\n\t\tfunction postMessage(m) {\n\t\t\twindow.__uniapp_x_.postMessage(JSON.stringify(m));\n\t\t}\n\t\tfunction updateSelection(enabled) {\n\t\t\tif (enabled) {\n\t\t\t\tvar style = document.getElementById('disable-selection-style');\n\t\t\t\tif (style) style.remove();\n\t\t\t\tdocument.documentElement.style.webkitTouchCallout = 'default';\n\t\t\t} else {\n\t\t\t\tif (!document.getElementById('disable-selection-style')) {\n\t\t\t\t\tvar style = document.createElement('style');\n\t\t\t\t\tstyle.id = 'disable-selection-style';\n\t\t\t\t\tstyle.textContent = '* { -webkit-user-select: none !important; user-select: none !important; }';\n\t\t\t\t\tdocument.head.appendChild(style);\n\t\t\t\t}\n\t\t\t\tdocument.documentElement.style.webkitTouchCallout = 'none';\n\t\t\t}\n\t\t}\n\t\twindow.onload = function () {\n\t\t\tvar aTags = document.getElementsByTagName('a');\n\t\t\tfor (var i = 0; i < aTags.length; i++) {\n\t\t\t\taTags[i].addEventListener('click', function (event) {\n\t\t\t\t\tevent.preventDefault();\n\t\t\t\t\tvar href = event.target.href;\n\t\t\t\t\tpostMessage({ data: { linkClick: href } });\n\t\t\t\t});\n\t\t\t}\n\t\t\tvar imgTags = document.getElementsByTagName('img');\n\t\t\tfor (var i = 0; i < imgTags.length; i++) {\n\t\t\t\timgTags[i].addEventListener('click', function (event) {\n\t\t\t\t\tvar src = event.target.src;\n\t\t\t\t\tpostMessage({ data: { imgClick: src } });\n\t\t\t\t});\n\t\t\t}\n\t\t\tupdateSelection(" + props.selectable + ")\n\t\t};\n\t</script>\n</head>\n<body>\n\t" + htmlContent.value + "\n</body>\n</html>"
		}
		
		private fun createSetup(__props: UniRichTextComponent): Any {
			// Must run during component setup, where a current instance exists.
			val __ins = getCurrentInstance()!!
			val _ctx = __ins.proxy as UniRichTextComponent
			val _cache = __ins.renderCache
			val props = __props
			val page: UniPage? = getCurrentInstance()?.proxy?.`$page`
			val webviewRef = ref<UniWebViewElement?>(null)
			var webviewSrc: String = "about:blank"
			webviewSrc = ""
			val webviewStyles = WebViewStyles(false)
			val htmlContent = ref<String>("")
			// Reads these four properties from the component's own computed style; they feed the
			// computed values below.
			val style = useComputedStyle(UseComputedStyleOptions(_uA(
				"font-family",
				"line-height",
				"font-size",
				"color"
			), false))
			val fontFamily = computed<String>(fun(): String {
				// Falls back to a fixed font stack when no font-family is set; the next two
				// computeds use fixed defaults the same way.
				return (style["font-family"] as String?)?.toString() ?: "-apple-system, HelveticaNeue"
			}
			)
			val lineHeight = computed<String>(fun(): String {
				return (style["line-height"] as String?)?.toString() ?: "1.5"
			}
			)
			val fontSize = computed<String>(fun(): String {
				return (style["font-size"] as String?)?.toString() ?: "16px"
			}
			)
			val color = computed<String?>(fun(): String? {
				return (style["color"] as String?)?.toString()
			}
			)
			// These are plain locals, not refs, so changing them never re-renders. They are shared
			// state between the closures below.
			var isNative: Boolean = false
			var isWebviewLoaded: Boolean = false
			var webviewHeight: Number = 0
			val VOID_ELEMENTS = _uA(
				"area",
				"base",
				"br",
				"col",
				"embed",
				"hr",
				"img",
				"input",
				"link",
				"meta",
				"source",
				"track",
				"wbr"
			)
			// Retries once on the next tick when the web-view is not yet attached and asyncLoad is set
			fun loadHtmlContent(asyncLoad: Boolean) {
				// Nothing is loaded in native mode or before the web-view's load event, because
				// onWebViewLoad calls this once the element is ready.
				if (isNative || !isWebviewLoaded) {
					return
				}
				if (webviewRef.value == null) {
					if (webviewRef.value == null) {
						if (asyncLoad) {
							nextTick(fun(){
								loadHtmlContent(false)
							}
							)
						}
						return
					}
				}
				// The whole page is rebuilt on each call, so both style and content changes take
				// effect.
				val fullHtml = createHTMLString(color, fontFamily, lineHeight, fontSize, props, htmlContent)
				(webviewRef.value as UniWebViewElement).loadData(UniWebViewElementLoadDataOptions(fullHtml))
			}
			// Clearing isWebviewLoaded lets the next load event register the new element and
			// reload. A zero height means the next content-height event is always applied.
			val resetWebview = fun(){
				webviewHeight = 0
				isWebviewLoaded = false
				webviewRef.value = null
			}
			val updateSelectable = fun(){
				if (isNative) {
					return
				}
				// Toggles selection through script in the live page instead of reloading. With no
				// web-view yet, the new value is applied by window.onload on the next load.
				webviewRef.value?.evalJS("updateSelection(" + props.selectable + ")")
			}
			watch(_uA(
				fontFamily,
				lineHeight,
				fontSize,
				color
			), fun(){
				// Styles are baked into the page head, so any style change reloads the whole page.
				loadHtmlContent(true)
			}
			)
			watch(fun(): Boolean {
				return props.selectable
			}
			, fun(){
				updateSelectable()
			}
			)
			watch(fun(): String {
				return props.mode
			}
			, fun(mode: String, oldMode: String){
				// Switching to native drops the web-view state. Switching back to web waits for
				// the new web-view's load event.
				isNative = "native" == mode
				if (isNative) {
					resetWebview()
				}
			}
			)
			watch(fun(): Any {
				return props.nodes
			}
			, fun(newVal: Any?, oldVal: Any?){
				// Because the watcher is immediate, htmlContent is filled during setup. The load
				// call then returns early until onWebViewLoad runs. Any value that is neither an
				// array nor a string clears the content.
				if (newVal is UTSArray<*>) {
					htmlContent.value = generateHTML(VOID_ELEMENTS, newVal as UTSArray<UTSJSONObject>)
				} else if (UTSAndroid.`typeof`(newVal) == "string") {
					htmlContent.value = newVal as String
				} else {
					htmlContent.value = ""
				}
				if (isNative) {
					return
				}
				loadHtmlContent(true)
			}
			, WatchOptions(immediate = true))
			// Acts only on the first load event after setup or a reset. Later load events are
			// ignored while isWebviewLoaded stays true.
			val onWebViewLoad = fun(event: UniWebViewLoadEvent){
				if (webviewRef.value == null || !isWebviewLoaded) {
					webviewRef.value = event.target as UniWebViewElement?
					isWebviewLoaded = true
					loadHtmlContent(false)
				}
			}
			val onWebviewContentHeightChange = fun(event: UniWebViewContentHeightChangeEvent){
				// Resizes only when the reported height differs from the last one and is not 8.
				// Example: 240 after a previous 0 sets the style height to "240px".
				if (!numberEquals(event.detail.height, webviewHeight) && !numberEquals(event.detail.height, 8)) {
					webviewHeight = event.detail.height
					webviewRef.value?.style?.setProperty("height", "" + webviewHeight.toString(10) + "px")
				}
			}
			val onWebViewMessage = fun(event: UniWebViewMessageEvent){
				// Only the first message item is read. A link click takes precedence over an image
				// click, and if neither key is present the event is emitted with both fields null.
				if (event.detail.data.length > 0) {
					val data = event.detail.data[0] as UTSJSONObject
					var imgClick: String? = null
					var linkClick: String? = null
					if (data["linkClick"] != null) {
						linkClick = data["linkClick"] as String
					} else if (data["imgClick"] != null) {
						imgClick = data["imgClick"] as String
					}
					emit(__ins, "itemclick", UniRichTextItemClickEvent("itemclick", UniRichTextItemClickEventDetail(imgClick, linkClick)))
				}
			}
			// Maps the native src and href into the same detail shape, so listeners receive
			// identical events in either mode.
			val itemclick = fun(event: UniNativeRichTextItemClickEvent){
				val imgClick = event.detail.src
				val linkClick = event.detail.href
				emit(__ins, "itemclick", UniRichTextItemClickEvent("itemclick", UniRichTextItemClickEventDetail(imgClick, linkClick)))
			}
			onBeforeUnmount(fun(){
				// Releases the element reference so later watcher callbacks find no web-view to
				// call into.
				webviewRef.value = null
			}
			)
			// Keys 0 and 1 separate the two branches, so a mode change replaces the subtree
			// instead of patching it.
			return fun(): Any? {
				val _component_web_view = resolveComponent("web-view")
				return if (props.mode != "native") {
					_cE("view", _uM("key" to 0), _uA(
						_cV(_component_web_view, _uM("class" to "default", "ref_key" to "webviewRef", "ref" to webviewRef, "src" to unref(webviewSrc), "bounces" to false, "verticalScrollBarAccess" to false, "onContentheightchange" to onWebviewContentHeightChange, "onMessage" to onWebViewMessage, "onLoad" to onWebViewLoad, "webview-styles" to webviewStyles), null, 8, _uA("src"))
					))
				} else {
					_cE("rich-text-native", _uM("key" to 1, "nodes" to props.nodes, "selectable" to props.selectable, "onItemclick" to itemclick), null, 40, _uA("nodes", "selectable"))
				}
			}
		}
		
	}
	
}
