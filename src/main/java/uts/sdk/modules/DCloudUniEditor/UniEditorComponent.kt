/*
 * Hosts a rich-text editor in a web-view and connects it to Kotlin callers. Operations reach the
 * setup closure in two ways: through the class methods, which call the exposed functions, or
 * through global events whose names carry a per-instance seed. Each operation becomes a JavaScript
 * call run in the web-view, and most carry a numeric callback id whose options are kept in a map
 * until the page replies. Messages posted back by the page become component events, or, for
 * replies, a global callback event sent once the map entry is removed. Prop changes reach the page
 * only after it reports ready, and unmounting disposes the native editor and removes the global
 * listeners.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.extapi.`$off`
import io.dcloud.uniapp.extapi.`$on`
import io.dcloud.uniapp.extapi.callKotlinFunction
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.vue.*
import io.dcloud.uts.*
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement
import uts.sdk.modules.DCloudUniWebView.UniWebViewMessageEvent

/**
 * The instance members are thin proxies, and all state lives in the closure built by setup. Each
 * proxy asserts that its exposed entry exists, so it depends on setup having exposed that name.
 */
open class UniEditorComponent : VueComponent {
	constructor(__ins: ComponentInternalInstance) : super(__ins) {}
	/**
	 * Props are read through the props delegate. Defaults come from the companion's props table:
	 * false for the booleans, an empty placeholder and a null type.
	 */
	open var readOnly: Boolean by `$props`;
	open var placeholder: String by `$props`;
	open var showImgSize: Boolean by `$props`;
	open var showImgToolbar: Boolean by `$props`;
	open var showImgResize: Boolean by `$props`;
	open var type: String? by `$props`;
	open var name: String? by `$props`;
	// The methods below forward to the functions exposed by setup
	open fun format(name: String, value: Any? = null) {
		callKotlinFunction(this.`$exposed`["format"]!!, _uA(name, value));
	}
	open fun insertDivider(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["insertDivider"]!!, _uA(options, _cbId));
	}
	open fun insertImage(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["insertImage"]!!, _uA(options, _cbId));
	}
	open fun insertText(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["insertText"]!!, _uA(options, _cbId));
	}
	open fun insertMention(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["insertMention"]!!, _uA(options, _cbId));
	}
	open fun insertLink(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["insertLink"]!!, _uA(options, _cbId));
	}
	open fun setContents(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["setContents"]!!, _uA(options, _cbId));
	}
	open fun getContents(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["getContents"]!!, _uA(options, _cbId));
	}
	open fun clear(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["clear"]!!, _uA(options, _cbId));
	}
	open fun removeFormat(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["removeFormat"]!!, _uA(options, _cbId));
	}
	open fun undo(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["undo"]!!, _uA(options, _cbId));
	}
	open fun redo(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["redo"]!!, _uA(options, _cbId));
	}
	/**
	 * blur is exposed as a one-argument lambda rather than a function reference, so here it is a
	 * property. Its getter unwraps and casts the exposed value, and its setter replaces the
	 * exposed entry.
	 */
	open var blur: (options: UTSJSONObject?) -> Unit
		get() {
			return unref(this.`$exposed`["blur"]) as (options: UTSJSONObject?) -> Unit;
		}
		set(value) {
			setRefValue(this.`$exposed`, "blur", value);
		}
	open fun getSelectionText(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["getSelectionText"]!!, _uA(options, _cbId));
	}
	open fun scrollIntoView(options: UTSJSONObject?, _cbId: Number? = null) {
		callKotlinFunction(this.`$exposed`["scrollIntoView"]!!, _uA(options, _cbId));
	}
	companion object {
		/**
		 * Registration runs once, when the companion is first initialised, before any instance
		 * renders the uni-editor-element tag.
		 */
		init {
			registerComponent();
		}
		@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
		var setup: (__props: UniEditorComponent, __setupCtx: SetupContext) -> Any = fun(__props: UniEditorComponent, __setupCtx: SetupContext): Any {
			val __expose = __setupCtx.expose;
			val __ins = getCurrentInstance()!!;
			val _ctx = __ins.proxy as UniEditorComponent;
			val _cache = __ins.renderCache;
			// Example: name "format" and id "3" give "__UNIEDITOR_format_3".
			fun gen_createEditorEventName_fn(name: String, id: String): String {
				return "__UNIEDITOR_" + name + "_" + id;
			}
			val createEditorEventName = ::gen_createEditorEventName_fn;
			fun emit(event: String, vararg do_not_transform_spread: Any?) {
				__ins.emit(event, *do_not_transform_spread);
			}
			fun LOG(vararg spreadArgs: String) {
				UTSArray(*spreadArgs);
			}
			val rootEl = ref<UniEditorElement?>(null);
			// Set in onMounted and cleared in onBeforeUnmount.
			var nativeEditor: NativeEditor? = null;
			val instance = getCurrentInstance();
			// Per-instance suffix for the global event names
			val eventSeed = "" + (if (instance != null) {
				instance.uid
			} else {
				"" + Date.now().toString(10) + "-" + Math.floor(Math.random() * 1000000).toString(10)
			}).toString(10);
			val props = __props;
			// Bound through the ref attribute in the render function, so it stays null until that
			// web-view is mounted.
			var webviewElement = ref<UniWebViewElement?>(null);
			// Gates the prop watchers and is set only when the page posts "ready". Before that,
			// prop values reach the page only through the config sent on load.
			var isReady = false;
			// The counter starts at 0, so the first generated id is 1. Ids supplied by callers do
			// not advance it.
			var callbackId: Number = 0;
			// Keyed by callback id and holding the options of the pending call. An entry stays
			// until the page replies with that id, and reusing an id overwrites the earlier entry.
			val callbackMap = Map<Number, UTSJSONObject>();
			fun gen_generateCallbackId_fn(): Number {
				callbackId = callbackId.inc();
				return callbackId;
			}
			val generateCallbackId = ::gen_generateCallbackId_fn;
			// Consumes the pending entry and republishes the page's result as this instance's
			// global callback event, carrying the id as received. A second reply with the same id
			// finds no entry and is only logged.
			fun gen_handleCallback_fn(cbId: Number, result: UTSJSONObject) {
				// A numeric key from the web-view's JSON may arrive as a different Number kind
				// than the key stored at call time, so the lookup retries with the Int form, and the
				// entry is removed under the key that found it.
				val key: Number = if (callbackMap.get(cbId) != null) cbId else cbId.toInt();
				val callbacks = callbackMap.get(key);
				if (callbacks == null) {
					LOG("Callback not found for id:", cbId.toString(10));
					return;
				}
				callbackMap.delete(key);
				`$emit`(createEditorEventName("callback", eventSeed), cbId, result);
			}
			val handleCallback = ::gen_handleCallback_fn;
			// Handles messages posted by the editor page inside the web-view
			fun gen_onMessage_fn(event: UniWebViewMessageEvent) {
				// Only the first element of the message data is read. It must be a JSON object
				// with an "event" string, or the message is dropped.
				val data = event.detail.data[0] as UTSJSONObject?;
				if (data == null) {
					LOG("Received null data from webview");
					return;
				}
				LOG("Received message:", JSON.stringify(data));
				val eventType = data["event"] as String?;
				if (eventType == null) {
					return;
				}
				// An event name not listed here only reaches the log.
				when (eventType) {
					"statuschange" -> {
						val statusDetail = data["detail"] as UTSJSONObject?;
						if (statusDetail != null) {
							// Each status field is cast to a nullable type, so fields the page
							// omits become null. header is the only numeric field.
							emit("statuschange", UniEditorStatusChangeEvent(UniEditorStatusChangeEventDetail(bold = statusDetail["bold"] as Boolean?, italic = statusDetail["italic"] as Boolean?, underline = statusDetail["underline"] as Boolean?, strike = statusDetail["strike"] as Boolean?, blockquote = statusDetail["blockquote"] as Boolean?, align = statusDetail["align"] as String?, lineHeight = statusDetail["lineHeight"] as String?, letterSpacing = statusDetail["letterSpacing"] as String?, marginTop = statusDetail["marginTop"] as String?, marginBottom = statusDetail["marginBottom"] as String?, fontFamily = statusDetail["fontFamily"] as String?, fontSize = statusDetail["fontSize"] as String?, color = statusDetail["color"] as String?, backgroundColor = statusDetail["backgroundColor"] as String?, list = statusDetail["list"] as String?, header = statusDetail["header"] as Number?, script = statusDetail["script"] as String?, direction = statusDetail["direction"] as String?, link = statusDetail["link"] as String?, codeBlock = statusDetail["codeBlock"] as Boolean?)));
						}
					}
					"callback" -> {
						val callbackDetail = data["detail"] as UTSJSONObject?;
						if (callbackDetail == null) {
							LOG("Received null callback detail");
							return;
						}
						// Both the id and the data must be present. A reply missing either one is
						// ignored, and its map entry stays.
						val cbId = callbackDetail["callbackId"] as Number?;
						val result = callbackDetail["data"] as UTSJSONObject?;
						if (cbId != null && result != null) {
							handleCallback(cbId, result);
						}
					}
					"blur" -> {
						val blurDetail = data["detail"] as UTSJSONObject?;
						if (blurDetail != null) {
							// For blur, focus and input, the page must send html and text as
							// strings and a non-null delta, since these casts and the assertion do
							// not accept null.
							val html = blurDetail["html"] as String;
							val text = blurDetail["text"] as String;
							val delta = blurDetail["delta"]!!;
							emit("blur", UniEditorBlurEvent(html, text, delta));
						}
					}
					"focus" -> {
						val focusDetail = data["detail"] as UTSJSONObject?;
						if (focusDetail != null) {
							val html = focusDetail["html"] as String;
							val text = focusDetail["text"] as String;
							val delta = focusDetail["delta"]!!;
							emit("focus", UniEditorFocusEvent(html, text, delta));
						}
					}
					"input" -> {
						val inputDetail = data["detail"] as UTSJSONObject?;
						if (inputDetail != null) {
							val html = inputDetail["html"] as String;
							val text = inputDetail["text"] as String;
							val delta = inputDetail["delta"]!!;
							emit("input", UniEditorInputEvent(html, text, delta));
						}
					}
					"ready" -> {
						isReady = true;
						// The ready event carries no payload.
						emit("ready");
					}
					else -> LOG("Unknown message type:", eventType);
				}
			}
			val onMessage = ::gen_onMessage_fn;
			fun gen_evalJS_fn(js: String) {
				// Calls made before the web-view ref is bound are dropped, not queued, and any
				// callback entry they stored stays in the map.
				if (webviewElement.value == null) {
					LOG("WebView element not ready");
					return;
				}
				LOG("Eval JS:", js);
				webviewElement.value!!.evalJS(js);
			}
			val evalJS = ::gen_evalJS_fn;
			fun gen_initEditorConfig_fn() {
				if (webviewElement.value == null) {
					return;
				}
				// Example with defaults: editorInit receives an empty placeholder, the four
				// booleans as false and a null type.
				val config = _uO("placeholder" to props.placeholder, "showImgSize" to props.showImgSize, "showImgToolbar" to props.showImgToolbar, "showImgResize" to props.showImgResize, "readOnly" to props.readOnly, "type" to props.type);
				evalJS("editorInit(" + JSON.stringify(config) + ")");
			}
			val initEditorConfig = ::gen_initEditorConfig_fn;
			// Runs on the web-view load event, the only place the initial config is sent.
			fun gen_onLoad_fn() {
				LOG("WebView loaded");
				initEditorConfig();
			}
			val onLoad = ::gen_onLoad_fn;
			// Escapes a value for use inside a single-quoted JS string literal
			fun gen_escapeString_fn(str: String): String {
				// Backslashes are escaped first, so the backslashes added later for quotes and
				// line breaks are not doubled.
				return str.replace(UTSRegExp("\\\\", "g"), "\\\\").replace(UTSRegExp("'", "g"), "\\'").replace(UTSRegExp("\"", "g"), "\\\"").replace(UTSRegExp("\\n", "g"), "\\n").replace(UTSRegExp("\\r", "g"), "\\r");
			}
			val escapeString = ::gen_escapeString_fn;
			fun format(name: String, value: Any? = null) {
				// Name and value are serialised as JSON, so the value can be any
				// JSON-representable type.
				val params = _uO("name" to name, "value" to value);
				evalJS("editorFormat(" + JSON.stringify(params) + ")");
			}
			fun insertDivider(options: UTSJSONObject?, _cbId: Number? = null) {
				// Null options become an empty object, so the map always stores a non-null entry.
				var options = options ?: _uO();
				// An id passed in by an event emitter is kept so that the emitter can match the
				// global callback event; otherwise a fresh id is generated.
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				// Example: the first generated id yields the script editorInsertDivider(1).
				evalJS("editorInsertDivider(" + cbId.toString(10) + ")");
			}
			fun insertImage(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				// Only these six keys are sent to the page. Any other option is kept only in the
				// map entry.
				val params = _uO("src" to options["src"], "alt" to options["alt"], "width" to options["width"], "height" to options["height"], "extClass" to options["extClass"], "data" to options["data"]);
				evalJS("editorInsertImage(" + JSON.stringify(params) + ", " + cbId.toString(10) + ")");
			}
			fun insertText(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				// Only the text option is forwarded.
				val params = _uO("text" to options["text"]);
				evalJS("editorInsertText(" + JSON.stringify(params) + ", " + cbId.toString(10) + ")");
			}
			fun insertLink(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				val params = _uO("text" to options["text"], "href" to options["href"]);
				evalJS("editorInsertLink(" + JSON.stringify(params) + ", " + cbId.toString(10) + ")");
			}
			fun insertMention(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				// Built key by key. Five keys are sent, and missing options are set as null
				// values.
				val params = UTSJSONObject();
				params.set("id", options["id"]);
				params.set("name", options["name"]);
				params.set("color", options["color"]);
				params.set("background", options["background"]);
				params.set("radius", options["radius"]);
				evalJS("editorInsertMention(" + JSON.stringify(params) + ", " + cbId.toString(10) + ")");
			}
			fun setContents(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				// Both delta and html are forwarded exactly as given.
				val params = _uO("delta" to options["delta"], "html" to options["html"]);
				evalJS("editorSetContents(" + JSON.stringify(params) + ", " + cbId.toString(10) + ")");
			}
			fun getContents(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorGetContents(" + cbId.toString(10) + ")");
			}
			fun clear(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorClear(" + cbId.toString(10) + ")");
			}
			fun removeFormat(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorRemoveFormat(" + cbId.toString(10) + ")");
			}
			fun undo(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorUndo(" + cbId.toString(10) + ")");
			}
			fun redo(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorRedo(" + cbId.toString(10) + ")");
			}
			// Follows the same pattern as the other id-tagged operations. The exposed lambda below
			// drops the id parameter, so calls through the component always get a generated id.
			fun gen_blur_fn(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorBlur(" + cbId.toString(10) + ")");
			}
			val blur = fun(options: UTSJSONObject?) { gen_blur_fn(options); };
			fun getSelectionText(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorGetSelectionText(" + cbId.toString(10) + ")");
			}
			fun scrollIntoView(options: UTSJSONObject?, _cbId: Number? = null) {
				var options = options ?: _uO();
				val cbId = _cbId ?: generateCallbackId();
				callbackMap.set(cbId, options);
				evalJS("editorScrollIntoView(" + cbId.toString(10) + ")");
			}
			// Exposes the functions under the names the class proxies look up. A name missing here
			// would make the matching proxy's non-null assertion fail.
			__expose(_uM("format" to ::format, "insertDivider" to ::insertDivider, "insertImage" to ::insertImage, "insertText" to ::insertText, "insertMention" to ::insertMention, "insertLink" to ::insertLink, "setContents" to ::setContents, "getContents" to ::getContents, "clear" to ::clear, "removeFormat" to ::removeFormat, "undo" to ::undo, "redo" to ::redo, "blur" to blur, "getSelectionText" to ::getSelectionText, "scrollIntoView" to ::scrollIntoView));
			onMounted(fun() {
				// Runs after the first render has bound rootEl, which the assertion requires. The
				// native editor gets the same seed as the event names.
				nativeEditor = NativeEditor(eventSeed, rootEl.value!!);
			}
			);
			// The boolean is concatenated as true or false, which reads as a JavaScript literal in
			// the page.
			watch({ props.readOnly }, fun(newVal: Boolean) {
				if (!isReady) {
					return;
				}
				evalJS("editorSetReadOnly({readOnly: " + newVal + "})");
			}
			);
			watch({ props.type }, fun(newVal: String?) {
				if (!isReady) {
					return;
				}
				// A null type is sent as an empty string. Other values are escaped because they
				// are placed inside single quotes.
				val typeValue = if (newVal !== null) {
					escapeString(newVal);
				} else {
					"";
				}
				;
				evalJS("editorSetType({type: '" + typeValue + "'})");
			}
			);
			watch({ props.placeholder }, fun(newVal: String) {
				if (!isReady) {
					return;
				}
				// Escaped for the same single-quoted literal.
				val placeholderStr = escapeString(newVal);
				evalJS("editorSetPlaceholder({placeholder: '" + placeholderStr + "'})");
			}
			);
			// Every operation's event name ends with eventSeed, so an emitter must know this
			// instance's seed, and two editors do not receive each other's events.
			val __UNIEDITOR_FORMAT_EVENT_NAME__ = createEditorEventName("format", eventSeed);
			val __UNIEDITOR_INSERT_DIVIDER_EVENT_NAME__ = createEditorEventName("insertDivider", eventSeed);
			val __UNIEDITOR_INSERT_IMAGE_EVENT_NAME__ = createEditorEventName("insertImage", eventSeed);
			val __UNIEDITOR_INSERT_TEXT_EVENT_NAME__ = createEditorEventName("insertText", eventSeed);
			val __UNIEDITOR_INSERT_LINK_EVENT_NAME__ = createEditorEventName("insertLink", eventSeed);
			val __UNIEDITOR_INSERT_MENTION_EVENT_NAME__ = createEditorEventName("insertMention", eventSeed);
			val __UNIEDITOR_SET_CONTENTS_EVENT_NAME__ = createEditorEventName("setContents", eventSeed);
			val __UNIEDITOR_GET_CONTENTS_EVENT_NAME__ = createEditorEventName("getContents", eventSeed);
			val __UNIEDITOR_CLEAR_EVENT_NAME__ = createEditorEventName("clear", eventSeed);
			val __UNIEDITOR_REMOVE_FORMAT_EVENT_NAME__ = createEditorEventName("removeFormat", eventSeed);
			val __UNIEDITOR_UNDO_EVENT_NAME__ = createEditorEventName("undo", eventSeed);
			val __UNIEDITOR_REDO_EVENT_NAME__ = createEditorEventName("redo", eventSeed);
			val __UNIEDITOR_BLUR_EVENT_NAME__ = createEditorEventName("blur", eventSeed);
			val __UNIEDITOR_GET_SELECTION_TEXT_EVENT_NAME__ = createEditorEventName("getSelectionText", eventSeed);
			val __UNIEDITOR_SCROLL_INTO_VIEW_EVENT_NAME__ = createEditorEventName("scrollIntoView", eventSeed);
			// Each listener passes (options, cbId) straight through, so an id chosen by the
			// emitter is carried into the callback event.
			`$on`(__UNIEDITOR_FORMAT_EVENT_NAME__, fun(name: String, value: Any?) {
				format(name, value);
			}
			);
			`$on`(__UNIEDITOR_INSERT_DIVIDER_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				insertDivider(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_INSERT_IMAGE_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				insertImage(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_INSERT_TEXT_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				insertText(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_INSERT_MENTION_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				insertMention(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_INSERT_LINK_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				insertLink(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_SET_CONTENTS_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				setContents(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_GET_CONTENTS_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				getContents(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_CLEAR_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				clear(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_REMOVE_FORMAT_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				removeFormat(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_UNDO_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				undo(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_REDO_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				redo(options, cbId);
			}
			);
			// Calls the underlying function directly, because the exposed lambda has no id
			// parameter.
			`$on`(__UNIEDITOR_BLUR_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				gen_blur_fn(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_GET_SELECTION_TEXT_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				getSelectionText(options, cbId);
			}
			);
			`$on`(__UNIEDITOR_SCROLL_INTO_VIEW_EVENT_NAME__, fun(options: UTSJSONObject?, cbId: Number?) {
				scrollIntoView(options, cbId);
			}
			);
			onBeforeUnmount(fun() {
				// The native editor is disposed before the listeners are removed, and its
				// reference is cleared.
				nativeEditor?.dispose();
				nativeEditor = null;
				// Null is passed as the callback, so each call removes the listeners registered
				// under that name. All fifteen names registered above appear here, though in a
				// different order.
				`$off`(__UNIEDITOR_FORMAT_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_INSERT_DIVIDER_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_INSERT_IMAGE_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_INSERT_TEXT_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_SET_CONTENTS_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_GET_CONTENTS_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_CLEAR_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_REMOVE_FORMAT_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_UNDO_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_REDO_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_BLUR_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_GET_SELECTION_TEXT_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_SCROLL_INTO_VIEW_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_INSERT_MENTION_EVENT_NAME__, null);
				`$off`(__UNIEDITOR_INSERT_LINK_EVENT_NAME__, null);
			}
			);
			// Renders a uni-editor-element root bound to rootEl, containing a web-view bound to
			// webviewElement. The web-view loads the bundled editor page and routes its message
			// and load events to onMessage and onLoad.
			return fun(): Any? {
				val _component_web_view = resolveComponent("web-view");
				return _cE("uni-editor-element", _uM("class" to "container", "ref_key" to "rootEl", "ref" to rootEl), _uA(
					_cV(_component_web_view, _uM("ref_key" to "webviewElement", "ref" to webviewElement, "src" to "unifile://static/uni-editor/static/editor.html", "bounces" to false, "verticalScrollBarAccess" to false, "horizontalScrollBarAccess" to false, "webview-styles" to _uO("progress" to false), "onMessage" to onMessage, "onLoad" to onLoad), null, 512)
				), 512);
			}
			;
		}
		var name = "editor";
		/**
		 * Computed once, on first access, from styles0.
		 */
		val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
			_nCS(_uA(styles0));
		}
		val styles0: Map<String, Map<String, Map<String, Any>>>
			get() {
				// The container fills its parent, hides overflow and keeps a minimum height of
				// 200.
				return _uM("container" to _pS(_uM("width" to "100%", "height" to "100%", "overflow" to "hidden", "minHeight" to 200)));
			}
		var inheritAttrs = true;
		var inject: Map<String, Map<String, Any?>> = _uM();
		/**
		 * These five names match the events onMessage emits. Replies to id-tagged calls go out as
		 * a global event instead.
		 */
		var emits: Map<String, Any?> = _uM("ready" to null, "statuschange" to null, "focus" to null, "input" to null, "blur" to null);
		/**
		 * type defaults to null, and name has no default. name is also left out of the cast keys
		 * below.
		 */
		var props = _nP(_uM("readOnly" to _uM("type" to "Boolean", "required" to false, "default" to false), "placeholder" to _uM("type" to "String", "required" to false, "default" to ""), "showImgSize" to _uM("type" to "Boolean", "required" to false, "default" to false), "showImgToolbar" to _uM("type" to "Boolean", "required" to false, "default" to false), "showImgResize" to _uM("type" to "Boolean", "required" to false, "default" to false), "type" to _uM("type" to "String", "required" to false, "default" to null), "name" to _uM("type" to "String", "required" to false)));
		var propsNeedCastKeys = _uA<String>("readOnly", "placeholder", "showImgSize", "showImgToolbar", "showImgResize", "type");
		var components: Map<String, CreateVueComponent> = _uM();
		fun registerComponent() {
			// Binds the tag used by the render function to ViewComponent and UniEditorElement.
			UniSDKEngine.registerUniComponent("uni-editor-element", ViewComponent::class.java, UniEditorElement::class.java);
		}
	}
}
