/*
 * Presents a camera live-streaming pusher as a Vue component whose props are forwarded to a
 * LivePusherImpl. The LivePusherImpl is created only when the inner native-view fires its init
 * event. At that point viewInit copies the current props into LivePusherContextSettings,
 * constructs the pusher and attaches listeners that re-emit statechange, error and netstatus.
 * After that, prop watchers and app hide/show hooks call pusher methods through the shared
 * livePusherView ref. Each of them skips its work while that ref is still null. The companion
 * registers the element tag that the render function creates, and sets up the props and styles.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.onAppHide
import io.dcloud.uniapp.framework.onAppShow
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
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.await
import io.dcloud.uts.numberEquals
import io.dcloud.uts.times
import io.dcloud.uts.wrapUTSPromise

/**
 * Each prop property reads and writes through the `$props` delegate, so setup code always sees the
 * current bound value rather than a copy taken at creation.
 */
open class UniLivePusherComponent : VueComponent {
  constructor(__ins: ComponentInternalInstance) : super(__ins)
  /**
   * url has no watcher below; it reaches the pusher only through the settings built in viewInit.
   */
  open var url: String by `$props`
  open var beauty: Number by `$props`
  open var whiteness: Number by `$props`
  open var remoteMirror: Boolean by `$props`
  open var localMirror: String by `$props`
  open var devicePosition: String by `$props`
  open var mode: String by `$props`
  open var autoFocus: Boolean by `$props`
  open var muted: Boolean by `$props`
  open var orientation: String by `$props`
  open var enableCamera: Boolean by `$props`
  open var enableMic: Boolean by `$props`
  open var audioQuality: String by `$props`
  open var minBitrate: Number by `$props`
  open var maxBitrate: Number by `$props`
  open var audioVolumeType: String by `$props`
  open var aspect: String by `$props`
  open var backgroundMute: Boolean by `$props`
  open var waitingImage: String by `$props`
  open var zoom: Number by `$props`
  open var videoWidth: Number by `$props`
  open var videoHeight: Number by `$props`
  open var fps: Number by `$props`
  companion object {
    /**
     * Runs once per component instance. Everything it registers closes over the same
     * livePusherView ref and instance, and it returns the render function.
     */
    var setup: (__props: UniLivePusherComponent) -> Any? = fun(__props: UniLivePusherComponent): Any? {
      val __ins = getCurrentInstance()!!
      val _ctx = __ins.proxy as UniLivePusherComponent
      val _cache = __ins.renderCache
      val props = __props
      // Stays null until viewInit runs. Watchers fire before then do nothing, but viewInit reads
      // the props fresh, so the latest values still reach the pusher at creation.
      val livePusherView = ref<LivePusherImpl?>(null)
      // If the native view never initialised, the `!!` throws, and the catch absorbs that along
      // with any failure from destroy.
      onUnmounted(fun() {
        try {
          livePusherView.value!!.destroy()
        }
         catch (e: Throwable) {
          // errors while destroying the pusher are ignored
        }
      }
      )
      // Muting on hide happens only when backgroundMute is set. A non-empty waitingImage makes
      // hide and show each call togglePictureStreaming once, so the two calls must stay paired to
      // return streaming to its earlier state.
      onAppHide(fun() {
        // 组件已经不可见，需要增加静音
        if (props.backgroundMute && livePusherView.value != null) {
          livePusherView.value!!.mute(true)
        }
        if (props.waitingImage != "" && livePusherView.value != null) {
          livePusherView.value!!.togglePictureStreaming()
        }
      }
      )
      onAppShow(fun(_options: OnShowOptions) {
        // 组件已经可见，需要恢复静音状态
        if (props.backgroundMute && livePusherView.value != null) {
          // Restores the muted prop instead of unmuting, so a pusher muted by the page stays muted
          // after the app returns; for example, muted=true leads to mute(true).
          livePusherView.value!!.mute(props.muted)
        }
        if (props.waitingImage != "" && livePusherView.value != null) {
          livePusherView.value!!.togglePictureStreaming()
        }
      }
      )
      // Every watcher from here on forwards one prop change to the pusher and is a no-op until the
      // pusher exists.
      watch(fun(): String {
        return props.waitingImage
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          livePusherView.value!!.setWaitingImage(newValue)
        }
      }
      )
      watch(fun(): Number {
        return props.zoom
      }
      , fun(newValue: Number, oldValue: Number) {
        if (livePusherView.value != null) {
          livePusherView.value!!.setZoom(newValue)
        }
      }
      )
      // updateFaceBeautySetting takes both values, so this watcher pairs the new beauty with the
      // current whiteness; for example, beauty changing to 3 while whiteness is 5 sends (3, 5).
      watch(fun(): Number {
        return props.beauty
      }
      , fun(newValue: Number, oldValue: Number) {
        if (livePusherView.value != null) {
          livePusherView.value!!.updateFaceBeautySetting(newValue, props.whiteness)
        }
      }
      )
      // This is the mirror of the beauty watcher: the new whiteness is sent together with the
      // current beauty.
      watch(fun(): Number {
        return props.whiteness
      }
      , fun(newValue: Number, oldValue: Number) {
        if (livePusherView.value != null) {
          livePusherView.value!!.updateFaceBeautySetting(props.beauty, newValue)
        }
      }
      )
      watch(fun(): String {
        return props.localMirror
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          livePusherView.value!!.setPreviewMirror(newValue)
        }
      }
      )
      watch(fun(): Boolean {
        return props.remoteMirror
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          livePusherView.value!!.setEncodingMirror(newValue)
        }
      }
      )
      // switchCamera takes no argument, so the new prop value is used only to trigger the call.
      // The pusher switches away from whatever camera it currently uses.
      watch(fun(): String {
        return props.devicePosition
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          if (newValue !== oldValue) {
            livePusherView.value!!.switchCamera()
          }
        }
      }
      )
      // switchMode returns a promise. Awaiting it inside wrapUTSPromise makes this callback's
      // promise settle only after the mode switch finishes. The same pattern is used for the other
      // awaited setters.
      watch(fun(): String {
        return props.mode
      }
      , fun(newValue: String, oldValue: String): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            if (newValue !== oldValue) {
              await(livePusherView.value!!.switchMode(newValue))
            }
          }
        })
      }
      )
      // Width and height are separate watchers, so changing both props makes two independent
      // pusher calls.
      watch(fun(): Number { 
        return props.videoHeight
      	}
      , fun(newValue: Number, oldValue: Number): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            // The numeric props use numberEquals, not reference comparison, to skip calls when the
            // value did not change.
            if (!numberEquals(newValue, oldValue)) {
              await(livePusherView.value!!.setVideoHeight(newValue))
            }
          }
        })
      }
      )
      watch(fun(): Number { 
        return props.videoWidth
      	}
      , fun(newValue: Number, oldValue: Number): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            if (!numberEquals(newValue, oldValue)) {
              await(livePusherView.value!!.setVideoWidth(newValue))
            }
          }
        })
      }
      )
      watch(fun(): Boolean {
        return props.autoFocus
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          if (newValue != oldValue) {
            livePusherView.value!!.setContinuousFocusModeEnabled(newValue)
          }
        }
      }
      )
      watch(fun(): Boolean {
        return props.muted
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          if (newValue != oldValue) {
            livePusherView.value!!.mute(newValue)
          }
        }
      }
      )
      watch(fun(): String {
        return props.orientation
      }
      , fun(newValue: String, oldValue: String): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            if (newValue !== oldValue) {
              await(livePusherView.value!!.setOrientation(newValue))
            }
          }
        })
      }
      )
      // The enableCamera and enableMic props toggle the pusher's camera and microphone directly.
      watch(fun(): Boolean {
        return props.enableCamera
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          if (newValue != oldValue) {
            livePusherView.value!!.enableCamera(newValue)
          }
        }
      }
      )
      watch(fun(): Boolean {
        return props.enableMic
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          if (newValue != oldValue) {
            livePusherView.value!!.enableMic(newValue)
          }
        }
      }
      )
      watch(fun(): String {
        return props.audioQuality
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          if (newValue !== oldValue) {
            livePusherView.value!!.setAudioQuality(newValue)
          }
        }
      }
      )
      // The prop is scaled by 1000 before the call, exactly as in viewInit, so both paths send the
      // pusher the same units; for example, the default 200 becomes 200000.
      watch(fun(): Number { 
        return props.minBitrate
      	}
      , fun(newValue: Number, oldValue: Number): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            if (!numberEquals(newValue, oldValue)) {
              await(livePusherView.value!!.setMinBitrate(newValue * 1000))
            }
          }
        })
      }
      )
      // Same scaling as minBitrate; the default 1000 becomes 1000000.
      watch(fun(): Number { 
        return props.maxBitrate
      	}
      , fun(newValue: Number, oldValue: Number): UTSPromise<Unit> {
        return wrapUTSPromise(suspend {
          if (livePusherView.value != null) {
            if (!numberEquals(newValue, oldValue)) {
              await(livePusherView.value!!.setMaxBitrate(newValue * 1000))
            }
          }
        })
      }
      )
      watch(fun(): String {
        return props.audioVolumeType
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          if (newValue !== oldValue) {
            livePusherView.value!!.setAudioVolumeType(newValue)
          }
        }
      }
      )
      watch(fun(): String {
        return props.aspect
      }
      , fun(newValue: String, oldValue: String) {
        if (livePusherView.value != null) {
          if (newValue !== oldValue) {
            livePusherView.value!!.setCameraPrvSizeRatio(newValue)
          }
        }
      }
      )
      // The pusher is told about the change, while the hide/show hooks above read
      // props.backgroundMute directly each time they run.
      watch(fun(): Boolean {
        return props.backgroundMute
      }
      , fun(newValue: Boolean, oldValue: Boolean) {
        if (livePusherView.value != null) {
          if (newValue != oldValue) {
            livePusherView.value!!.setBackgroundMute(newValue)
          }
        }
      }
      )
      // Error events are emitted on whichever thread the pusher calls this listener from.
      val streamingErrorListener = fun(event: UniLivePusherErrorEvent) {
        __ins.emit("error", event)
      }
      // Only statechange is re-posted to the "main" dispatcher; emit then happens asynchronously,
      // after this listener has returned.
      val streamingStateListener = fun(event: UniLivePusherStatechangeEvent) {
        run {
          // the state change is emitted on the main thread
          UTSAndroid.getDispatcher("main").async(fun(param: Any?) {
            __ins.emit("statechange", event)
          }
          , null)
        }
      }
      // Netstatus events are emitted directly on the pusher's callback thread, the same as error
      // events.
      val streamingStatusListener = fun(event: UniLivePusherNetstatusEvent) {
        __ins.emit("netstatus", event)
      }
      // Handles the native-view init event. It builds the settings from the props at that moment,
      // constructs the pusher on the native element from the event and then attaches the three
      // listeners.
      val viewInit = fun(e: UniNativeViewInitEvent) {
        val url = props.url
        val devicePosition = props.devicePosition
        val mode = props.mode
        val localMirror = props.localMirror
        val remoteMirror = props.remoteMirror
        val muted = props.muted
        val orientation = props.orientation
        val beauty = props.beauty
        val whiteness = props.whiteness
        val enableCamera = props.enableCamera
        val enableMic = props.enableMic
        val audioQuality = props.audioQuality
        val autoFocus = props.autoFocus
        // Both bitrates are scaled here, so changes to this code must match the scaling in the
        // minBitrate and maxBitrate watchers.
        val minBitrate = props.minBitrate * 1000
        val maxBitrate = props.maxBitrate * 1000
        val audioVolumeType = props.audioVolumeType
        val aspect = props.aspect
        val backgroundMute = props.backgroundMute
        val waitingImage = props.waitingImage
        val zoom = props.zoom
        val videoHeight = props.videoHeight
        val videoWidth = props.videoWidth
        // The arguments are positional, with videoWidth placed before videoHeight even though the
        // locals above declare height first. Reordering must follow the LivePusherContextSettings
        // constructor.
        val setting = LivePusherContextSettings(url, devicePosition, mode, localMirror, remoteMirror, autoFocus, muted, orientation, beauty, whiteness, enableCamera, enableMic, audioQuality, minBitrate, maxBitrate, audioVolumeType, aspect, backgroundMute, waitingImage, zoom, videoWidth, videoHeight)
        // Assigning the ref here is what enables all the watchers and lifecycle hooks.
        livePusherView.value = LivePusherImpl(e.detail.element, setting)
        livePusherView.value!!.setStreamingStateListener(streamingStateListener)
        livePusherView.value!!.setStreamingErrorListener(streamingErrorListener)
        livePusherView.value!!.setStreamStatusListener(streamingStatusListener)
      }
      // The outer tag is the one registerComponent binds to UniLivePusherElement, and its
      // native-view child calls viewInit through onInit.
      return fun(): Any? {
        return _cE("uni-live-pusher-element", null, _uA(
          _cE("native-view", _uM("onInit" to viewInit, "class" to "nativeView"), _uA(
            _cE("view", _uM("class" to "nativeView"))
          ), 32)
        ))
      }
      }
      var name = "live-pusher"
      var inheritAttrs = true
      var inject: Map<String, Map<String, Any?>> = _uM()
      /**
       * These names match the three emit calls made by the listeners above.
       */
      var emits: Map<String, Any?> = _uM("statechange" to null, "error" to null, "netstatus" to null)
      /**
       * These defaults feed viewInit when a prop is not bound; for example, mode "SD", aspect
       * "3:4", zoom 1 and bitrates 200 and 1000 before scaling.
       */
      var props = _nP(_uM("url" to _uM("type" to "String", "default" to ""), "beauty" to _uM("type" to "Number", "default" to 0), "whiteness" to _uM("type" to "Number", "default" to 0), "remoteMirror" to _uM("type" to "Boolean", "default" to false), "localMirror" to _uM("type" to "String", "default" to "auto"), "devicePosition" to _uM("type" to "String", "default" to "front"), "mode" to _uM("type" to "String", "default" to "SD"), "autoFocus" to _uM("type" to "Boolean", "default" to true), "muted" to _uM("type" to "Boolean", "default" to false), "orientation" to _uM("type" to "String", "default" to "vertical"), "enableCamera" to _uM("type" to "Boolean", "default" to true), "enableMic" to _uM("type" to "Boolean", "default" to true), "audioQuality" to _uM("type" to "String", "default" to "high"), "minBitrate" to _uM("type" to "Number", "default" to 200), "maxBitrate" to _uM("type" to "Number", "default" to 1000), "audioVolumeType" to _uM("type" to "String", "default" to "media"), "aspect" to _uM("type" to "String", "default" to "3:4"), "backgroundMute" to _uM("type" to "Boolean", "default" to false), "waitingImage" to _uM("type" to "String", "default" to ""), "zoom" to _uM("type" to "Number", "default" to 1), "videoWidth" to _uM("type" to "Number", "default" to 0), "videoHeight" to _uM("type" to "Number", "default" to 0), "fps" to _uM("type" to "Number", "default" to 0)))
      /**
       * Lists every key declared in props, in the same order.
       */
      var propsNeedCastKeys = _uA(
        "url",
        "beauty",
        "whiteness",
        "remoteMirror",
        "localMirror",
        "devicePosition",
        "mode",
        "autoFocus",
        "muted",
        "orientation",
        "enableCamera",
        "enableMic",
        "audioQuality",
        "minBitrate",
        "maxBitrate",
        "audioVolumeType",
        "aspect",
        "backgroundMute",
        "waitingImage",
        "zoom",
        "videoWidth",
        "videoHeight",
        "fps"
      )
      /**
       * Built on first access from styles0 through _nCS and cached after that.
       */
      @Suppress("UNCHECKED_CAST")
      val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
        _nCS(_uA(
          styles0
        ))
      }
      var components: Map<String, CreateVueComponent> = _uM()
      /**
       * A getter, so a new map is built on each read. It makes the nativeView class fill its
       * parent at 100% width and height.
       */
      val styles0: Map<String, Map<String, Map<String, Any?>>>
        get() {
          return _uM("nativeView" to _pS(_uM("height" to "100%", "width" to "100%")))
        }
      /**
       * Binds the "uni-live-pusher-element" tag used by the render function to ViewComponent and
       * UniLivePusherElement through UniSDKEngine.
       */
      fun registerComponent() {
        UniSDKEngine.registerUniComponent("uni-live-pusher-element", ViewComponent::class.java, UniLivePusherElement::class.java)
      }
      /**
       * Runs when the companion object is first initialised, so the tag is registered before any
       * instance renders it.
       */
      init {
          registerComponent()
      }
  }
}
