/*
 * Defines the "web-view" Vue component, which renders a uni-web-view-element wrapping a
 * native-view and bridges between Vue props and events and a NativeWebView. Setup keeps the native
 * view in a reactive holder that stays null until the native-view fires its init event. Watch
 * effects push prop values into the native view, and native events are rebuilt as typed events and
 * re-emitted with the root element as their target. On unmount the native view is destroyed and
 * the holder is cleared, and the companion registers the element class with the engine when the
 * class initializes.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uniapp.runtime.UniNativeViewInitEvent
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onUnmounted
import io.dcloud.uniapp.vue.reactive
import io.dcloud.uniapp.vue.watchEffect
import io.dcloud.uniapp.vue.ref
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

/**
 * Each prop below is read through the `$props` delegate, so when the parent omits a value, the
 * default declared in the companion's props map applies.
 */
open class UniWebViewComponent : VueComponent {
	
	open var src: String? by `$props`
	open var webviewStyles: Any by `$props`
	open var horizontalScrollBarAccess: Boolean by `$props`
	open var verticalScrollBarAccess: Boolean by `$props`
	open var bounces: Boolean by `$props`
	open var androidNestedScroll: String by `$props`
	open var disableUserSelectMenu: Boolean by `$props`
	open var iosAllowsInlineMediaPlayback: Boolean by `$props`
	open var darkMode: Boolean by `$props`
	constructor(__ins: ComponentInternalInstance) : super(__ins) {
	}
	
	companion object {
		/**
		 * Runs when the companion is initialized, so the element tag is registered before setup
		 * can render it.
		 */
		init {
			registerComponent()
		}
		/**
		 * Runs once per component instance, wires up effects and handlers, and returns the render
		 * function that the instance calls on each render.
		 */
		var setup: (__props: UniWebViewComponent) -> Any = fun(__props: UniWebViewComponent): Any {
			var __ins = getCurrentInstance()!!
			var _ctx = __ins.proxy as UniWebViewComponent
			var _cache = __ins.renderCache
			// Bound to the outer element through ref_key; every handler dereferences it with !!,
			// so an event that arrives before mount or after the ref is cleared throws.
			val rootRef = ref<UniElement?>(null)
			val props = __props
			// Holder for the native web view, filled in once the native-view reports init
			var webview = reactive(Native(null))
			// Each effect reads a prop and the holder's webview field, so it re-runs when either
			// changes; before init the ?. call does nothing, and once init assigns the field,
			// every effect re-runs and applies the current value.
			watchEffect(fun() {
				var src = props.src
				webview.webview?.setSrc(src)
			}
			)
			watchEffect(fun() {
				var webviewStyles = props.webviewStyles
				webview.webview?.setWebViewStyles(webviewStyles)
			}
			)
			watchEffect(fun() {
				var horizontalScrollBarAccess = props.horizontalScrollBarAccess
				webview.webview?.setHorizontalScrollBarAccess(horizontalScrollBarAccess)
			}
			)
			watchEffect(fun() {
				var verticalScrollBarAccess = props.verticalScrollBarAccess
				webview.webview?.setVerticalScrollBarAccess(verticalScrollBarAccess)
			}
			)
			watchEffect(fun() {
				var bounces = props.bounces
				webview.webview?.setBounces(bounces)
			}
			)
			watchEffect(fun() {
				var androidNestedScroll = props.androidNestedScroll
				webview.webview?.setNestedScroll(androidNestedScroll)
			}
			)
			watchEffect(fun() {
				var darkMode = props.darkMode
				webview.webview?.setDarkMode(darkMode)
			}
			)
			watchEffect(fun() {
				var disableUserSelectMenu = props.disableUserSelectMenu
				webview.webview?.setDisableUserSelectMenu(disableUserSelectMenu)
			}
			)
			// A detail without "data" still emits a message event, carrying an empty array instead
			// of null.
			val onMessage = fun(customEvent: UniNativeViewEvent) {
				var data = customEvent.detail["data"] as UTSArray<Any>?
				if (data == null) {
					data = UTSArray()
				}
				var messageEventDetail: UniWebViewMessageEventDetail = UniWebViewMessageEventDetail(data)
				var messageEvent: UniWebViewMessageEvent = UniWebViewMessageEvent(rootRef.value!!, customEvent.type, messageEventDetail)
				__ins.emit("message", messageEvent)
			}
			// Missing url or src values become empty strings, so listeners always receive non-null
			// fields; onLoaded and onLoading below follow the same pattern.
			val onLoad = fun(customEvent: UniNativeViewEvent) {
				var url = customEvent.detail["url"] as String?
				if (url == null) {
					url = ""
				}
				var src = customEvent.detail["src"] as String?
				if (src == null) {
					src = ""
				}
				var detail: UniWebViewLoadEventDetail = UniWebViewLoadEventDetail(url, src)
				var loadEvent: UniWebViewLoadEvent = UniWebViewLoadEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("load", loadEvent)
			}
			val onLoaded = fun(customEvent: UniNativeViewEvent) {
				var url = customEvent.detail["url"] as String?
				if (url == null) {
					url = ""
				}
				var src = customEvent.detail["src"] as String?
				if (src == null) {
					src = ""
				}
				var detail: UniWebViewLoadedEventDetail = UniWebViewLoadedEventDetail(url, src)
				var loadedEvent: UniWebViewLoadedEvent = UniWebViewLoadedEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("loaded", loadedEvent)
			}
			val onLoading = fun(customEvent: UniNativeViewEvent) {
				var url = customEvent.detail["url"] as String?
				if (url == null) {
					url = ""
				}
				var src = customEvent.detail["src"] as String?
				if (src == null) {
					src = ""
				}
				var detail: UniWebViewLoadingEventDetail = UniWebViewLoadingEventDetail(url, src)
				var loadingEvent: UniWebViewLoadingEvent = UniWebViewLoadingEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("loading", loadingEvent)
			}
			// Each missing string field becomes "" and a missing contentLength becomes 0, so a
			// detail holding only a url emits a download event with that url and length 0.
			val onDownload = fun(customEvent: UniNativeViewEvent) {
				var url = customEvent.detail["url"] as String?
				if (url == null) {
					url = ""
				}
				var userAgent = customEvent.detail["userAgent"] as String?
				if (userAgent == null) {
					userAgent = ""
				}
				var contentDisposition = customEvent.detail["contentDisposition"] as String?
				if (contentDisposition == null) {
					contentDisposition = ""
				}
				var mimetype = customEvent.detail["mimetype"] as String?
				if (mimetype == null) {
					mimetype = ""
				}
				var contentLength = customEvent.detail["contentLength"] as Number?
				if (contentLength == null) {
					contentLength = 0
				}
				var detail: UniWebViewDownloadEventDetail = UniWebViewDownloadEventDetail(url, userAgent, contentDisposition, mimetype, contentLength)
				var downloadEvent: UniWebViewDownloadEvent = UniWebViewDownloadEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("download", downloadEvent)
			}
			// A detail without "height" reports a height of 0 rather than skipping the event.
			val onContentheightchange = fun(customEvent: UniNativeViewEvent) {
				var height = customEvent.detail["height"] as Number?
				if (height == null) {
					height = 0
				}
				var detail: UniWebViewContentHeightChangeEventDetail = UniWebViewContentHeightChangeEventDetail(height)
				var contentHeightChangeEvent: UniWebViewContentHeightChangeEvent = UniWebViewContentHeightChangeEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("contentheightchange", contentHeightChangeEvent)
			}
			// errCode defaults to 0 and each missing string defaults to ""; the component name
			// passed into the detail is always "uni-web-view", whatever the event holds.
			val onError = fun(customEvent: UniNativeViewEvent) {
				var errCode = customEvent.detail["errCode"] as Number?
				if (errCode == null) {
					errCode = 0
				}
				var errMsg = customEvent.detail["errMsg"] as String?
				if (errMsg == null) {
					errMsg = ""
				}
				var url = customEvent.detail["url"] as String?
				if (url == null) {
					url = ""
				}
				var fullUrl = customEvent.detail["fullUrl"] as String?
				if (fullUrl == null) {
					fullUrl = ""
				}
				var src = customEvent.detail["src"] as String?
				if (src == null) {
					src = ""
				}
				var detail: UniWebViewErrorEventDetail = UniWebViewErrorEventDetail("uni-web-view", errCode, errMsg, url, fullUrl, src)
				var errorEvent: UniWebViewErrorEvent = UniWebViewErrorEvent(rootRef.value!!, customEvent.type, detail)
				__ins.emit("error", errorEvent)
			}
			// Assigning the holder's field is what triggers the watch effects above to apply every
			// watched prop to the new native view.
			val init = fun(e: UniNativeViewInitEvent){
					webview.webview = NativeWebView(e.detail.element)
			}
			
			// The webview is destroyed first and then set to null, so any effect that re-runs
			// afterwards finds null and calls nothing on the destroyed view.
			onUnmounted(fun() {
					webview.webview?.destroy()
					webview.webview = null
			}
			)
			// Builds the outer element bound to rootRef, with a single native-view child whose
			// listeners are the init and event handlers defined above.
			return fun(): Any? {
				return _cE("uni-web-view-element", _uM("ref_key" to "rootRef", "ref" to rootRef, "class" to "default"), _uA(
					_cE("native-view", _uM("class" to "default", "onInit" to init, "onMessage" to onMessage, "onError" to onError, "onLoad" to onLoad, "onLoaded" to onLoaded, "onLoading" to onLoading, "onDownload" to onDownload, "onContentheightchange" to onContentheightchange), null, 32)
				), 512)
			}
		}
		/**
		 * The tag name under which this component is used in templates.
		 */
		var name: String = "web-view"
		/**
		 * Normalized from styles0 on first access and then reused by later reads.
		 */
		val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
			_nCS(_uA(styles0))
		}
		val styles0: Map<String, Map<String, Map<String, Any?>>>
			get() {
				// The "default" class sizes both the outer element and the native-view at 100%
				// width and height of their parent.
				return _uM("default" to _pS(_uM("width" to "100%", "height" to "100%")))
			}
		var inheritAttrs: Boolean = true
		var inject: Map<String, Map<String, Any?>> = _uM()
		/**
		 * Lists the seven event names that the handlers above emit.
		 */
		var emits: Map<String, Any?> = _uM("message" to null, "load" to null, "loaded" to null, "loading" to null, "download" to null, "contentheightchange" to null, "error" to null)
		/**
		 * For example, omitting androidNestedScroll passes "all" and omitting darkMode passes
		 * true, while omitting webviewStyles yields an object whose progress color is "#00FF00";
		 * src has no default and stays null.
		 */
		var props: Map<String, Map<String, Any?>> = _nP(_uM("src" to _uM("type" to "String", "required" to false), "webviewStyles" to _uM("required" to false, "default" to _uO("progress" to _uO("color" to "#00FF00"))), "horizontalScrollBarAccess" to _uM("type" to "Boolean", "required" to false, "default" to true), "verticalScrollBarAccess" to _uM("type" to "Boolean", "required" to false, "default" to true), "bounces" to _uM("type" to "Boolean", "required" to false, "default" to true), "androidNestedScroll" to _uM("type" to "String", "required" to false, "default" to "all"), "disableUserSelectMenu" to _uM("type" to "Boolean", "required" to false, "default" to false), "iosAllowsInlineMediaPlayback" to _uM("type" to "Boolean", "required" to false, "default" to false), "darkMode" to _uM("type" to "Boolean", "required" to false, "default" to true)))
		/**
		 * Lists every declared prop except src.
		 */
		var propsNeedCastKeys: UTSArray<String> = _uA(
			"webviewStyles",
			"horizontalScrollBarAccess",
			"verticalScrollBarAccess",
			"bounces",
			"androidNestedScroll",
			"disableUserSelectMenu",
			"iosAllowsInlineMediaPlayback",
			"darkMode"
		)
		var components: Map<String, CreateVueComponent> = _uM()
		
		/**
		 * Maps the "uni-web-view-element" tag used in the render function to ViewComponent and
		 * UniWebViewElement.
		 */
		fun registerComponent() {
			UniSDKEngine.registerUniComponent("uni-web-view-element", ViewComponent::class.java, UniWebViewElement::class.java)
		}
	}
}
