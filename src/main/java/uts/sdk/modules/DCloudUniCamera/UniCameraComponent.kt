/*
 * Wraps a native camera view as a Vue component that maps its props onto a CameraInstance and
 * turns native events into typed component events. The native view's init event creates the
 * CameraInstance, starts it and applies the current props. After that, four watch effects forward
 * each later prop change. Native stop, error, initdone and scancode events are read from JSON
 * details and re-emitted with numeric error codes or scan results. Page show and hide resume and
 * stop the camera, and unmounting destroys it and drops the reference so later callbacks do
 * nothing.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.framework.onAppHide
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uniapp.runtime.UniNativeViewInitEvent
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onUnmounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.watchEffect
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.setTimeout

open class UniCameraComponent : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    /**
     * Each prop reads through the `$props` delegate, so its value is the caller's prop or the
     * default declared in the companion `props` table, such as "back" for devicePosition.
     */
    open var mode: String by `$props`
    open var resolution: String by `$props`
    open var devicePosition: String by `$props`
    open var flash: String by `$props`
    open var frameSize: String by `$props`
    open var photoResolution: String by `$props`
    companion object {
        /**
         * Runs once when the companion object is first loaded, so the element class is registered
         * before any instance renders.
         */
        init {
            registerComponent()
        }
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: UniCameraComponent) -> Any? = fun(__props: UniCameraComponent): Any? {
            // The non-null assertion holds only while setup runs inside a component instance;
            // called anywhere else it throws.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as UniCameraComponent
            val _cache = __ins.renderCache
            val natvieElement = ref<UniNativeViewElement?>(null)
            val props = __props
            // A plain local, not a ref, so assigning it does not re-run the watch effects. It
            // stays null until the native init event arrives and becomes null again on unmount.
            var cameraInstance: CameraInstance? = null
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            // Each detail helper casts the event detail to UTSJSONObject, so any other detail type
            // throws a ClassCastException; the nullable return covers a key the JSON does not
            // hold.
            fun gen_getDetailString_fn(detail: Any, key: String): String? {
                val jsonObject = detail as UTSJSONObject
                return jsonObject.getString(key)
            }
            val getDetailString = ::gen_getDetailString_fn
            fun gen_getDetailNumber_fn(detail: Any, key: String): Number? {
                val jsonObject = detail as UTSJSONObject
                return jsonObject.getNumber(key)
            }
            val getDetailNumber = ::gen_getDetailNumber_fn
            fun gen_getDetailNumberArray_fn(detail: Any, key: String): UTSArray<Number>? {
                val jsonObject = detail as UTSJSONObject
                return jsonObject.getArray<Number>(key)
            }
            val getDetailNumberArray = ::gen_getDetailNumberArray_fn
            // Forward prop changes to the native camera once it exists
            watchEffect(fun() {
                // On the first run cameraInstance is still null, so this only records the
                // dependency on props.devicePosition; later changes reach the camera.
                val devicePosition = props.devicePosition
                cameraInstance?.switchCamera(devicePosition)
            })
            watchEffect(fun() {
                val flash = props.flash
                cameraInstance?.setFlash(flash)
            })
            watchEffect(fun() {
                val frameSize = props.frameSize
                cameraInstance?.setFrameSize(frameSize)
            })
            watchEffect(fun() {
                val photoResolution = props.photoResolution
                cameraInstance?.setPhotoResolution(photoResolution)
            })
            // Needed because creating cameraInstance does not trigger the watch effects, so
            // without this call props set before init would never reach the camera.
            val setDefaultOptions = fun() {
                cameraInstance?.switchCamera(props.devicePosition)
                cameraInstance?.setFlash(props.flash)
                cameraInstance?.setFrameSize(props.frameSize)
                cameraInstance?.setPhotoResolution(props.photoResolution)
            }
            val setDefaultOptionsAfterInitDone = fun() {
                cameraInstance?.switchCamera(props.devicePosition)
            }
            val onObjectInit = fun(e: UniNativeViewInitEvent) {
                cameraInstance = CameraInstance(e.detail.element)
                cameraInstance?.start(props.resolution ?: "medium")
                // A zero delay runs the options on a later turn, not straight after start returns.
                setTimeout(fun() {
                    setDefaultOptions()
                }, 0)
            }
            val handleStop = fun(customEvent: UniNativeViewEvent) {
                val error = getDetailString(customEvent.detail, "error")
                // Any error text not matched below keeps the fallback 2003100; for example "camera
                // is disabled" becomes 2003004 and an unknown message stays 2003100.
                var errCode: Number = 2003100
                when (error) {
                    "camera is in use" ->
                        errCode = 2003005
                    "camera fatal error" ->
                        errCode = 2003006
                    "the application enters the background" ->
                        errCode = 2003009
                    "camera is disabled" ->
                        errCode = 2003004
                }
                // The error text is used both as the message and as the last text field, so a
                // listener sees the native string next to the code.
                val detail = UniCameraStopEventDetail(error, "uni-camera", errCode, error, null, null)
                val event = UniCameraStopEvent("stop", detail)
                emit("stop", event)
            }
            val handleError = fun(customEvent: UniNativeViewEvent) {
                val error = getDetailString(customEvent.detail, "error")
                // Only the exact string "permission denied" maps to 2003002; every other error,
                // null included, reports 2003100.
                var errCode: Number = 2003100
                if (error == "permission denied") {
                    errCode = 2003002
                }
                val detail = UniCameraErrorEventDetail(error, "uni-camera", errCode, error, null, null)
                val event = UniCameraErrorEvent("error", detail)
                emit("error", event)
            }
            val handleInitDone = fun(customEvent: UniNativeViewEvent) {
                val maxzoom = getDetailNumber(customEvent.detail, "maxzoom")
                val detail = UniCameraInitDoneEventDetail(maxzoom)
                // Applies devicePosition again once the native side reports it is ready, after the
                // options already sent from onObjectInit.
                setDefaultOptionsAfterInitDone()
                val event = UniCameraInitDoneEvent("initdone", detail)
                emit("initdone", event)
                // Scanning is turned on only when mode is "scanCode", and only 500 ms after
                // initdone is emitted; other modes never call setScanCode.
                if (props.mode == "scanCode") {
                    setTimeout(fun() {
                        cameraInstance?.setScanCode(true)
                    }, 500)
                }
            }
            val handleScanCode = fun(customEvent: UniNativeViewEvent) {
                var scanCodeStatus: String? = null
                var type: String? = null
                var result: String? = null
                var rawData: String? = null
                var charSet: String? = null
                var scanArea: UTSArray<Number>? = null
                scanCodeStatus = getDetailString(customEvent.detail, "scanCodeStatus")
                // Fields are read only when scanCodeStatus is "1"; any other status leaves result
                // null, so nothing is emitted.
                if (scanCodeStatus == "1") {
                    type = getDetailString(customEvent.detail, "scanType")
                    result = getDetailString(customEvent.detail, "result")
                    rawData = getDetailString(customEvent.detail, "rawData")
                    charSet = getDetailString(customEvent.detail, "charset")
                    scanArea = getDetailNumberArray(customEvent.detail, "scanArea")
                }
                // A successful status whose detail has no result string is dropped as well; type,
                // rawData, charSet and scanArea may still be null in an emitted event.
                if (result != null) {
                    val detail = UniCameraScanCodeEventDetail(type, result, rawData, charSet, scanArea)
                    val event = UniCameraScanCodeEvent("scancode", detail)
                    emit("scancode", event)
                }
            }
            // Emits the same stop event and code 2003009 that handleStop builds for the background
            // message, but it does not touch the camera itself.
            onAppHide(fun() {
                val detail = UniCameraStopEventDetail("the application enters the background", "uni-camera", 2003009, "the application enters the background", null, null)
                val event = UniCameraStopEvent("stop", detail)
                emit("stop", event)
            })
            // The safe-call makes show and hide no-ops before init and after unmount.
            onPageShow(fun() {
                cameraInstance?.resume()
            })
            onPageHide(fun() {
                cameraInstance?.stop()
            })
            // Clearing the reference after destroying it turns later watch effects and page
            // callbacks into no-ops instead of calls on a destroyed camera.
            onUnmounted(fun() {
                cameraInstance?.destory()
                cameraInstance = null
            })
            // The native-view's on* keys bind its init, stop, error, scancode and initdone events
            // to the handlers above, and its full width and height make the camera fill the
            // wrapper element.
            return fun(): Any? {
                return _cE("uni-camera-element", _uM("ref" to "cameraRef"), _uA(
                    _cE("native-view", _uM(
                        "ref_key" to "natvieElement",
                        "ref" to natvieElement,
                        "id" to "uni-camera-bW5hdGl2ZS1jYW1lcmE=",
                        "onInit" to onObjectInit,
                        "onStop" to handleStop,
                        "onError" to handleError,
                        "onScancode" to handleScanCode,
                        "onInitdone" to handleInitDone,
                        "style" to _nS(_uM(
                            "width" to "100%",
                            "height" to "100%"
                        ))
                    ), null, 36)
                ), 512)
            }
        }
        var name = "camera"
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA())
        }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Declares the four events that setup emits through `__ins.emit`.
         */
        var emits: Map<String, Any?> = _uM(
            "stop" to null,
            "error" to null,
            "initdone" to null,
            "scancode" to null
        )
        /**
         * Each prop is an optional String, and its default is what a caller gets when the prop is
         * omitted.
         */
        var props = _nP(_uM(
            "mode" to _uM("type" to "String", "required" to false, "default" to "normal"),
            "resolution" to _uM("type" to "String", "required" to false, "default" to "medium"),
            "devicePosition" to _uM("type" to "String", "required" to false, "default" to "back"),
            "flash" to _uM("type" to "String", "required" to false, "default" to "auto"),
            "frameSize" to _uM("type" to "String", "required" to false, "default" to "medium"),
            "photoResolution" to _uM("type" to "String", "required" to false, "default" to "medium")
        ))
        var propsNeedCastKeys = _uA(
            "mode",
            "resolution",
            "devicePosition",
            "flash",
            "frameSize",
            "photoResolution"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Binds the "uni-camera-element" tag used by the render function to ViewComponent and
         * UniCameraElement in the SDK engine.
         */
        fun registerComponent() {
            UniSDKEngine.registerUniComponent("uni-camera-element", ViewComponent::class.java, UniCameraElement::class.java)
        }
    }
}
