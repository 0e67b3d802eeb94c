/*
 * Runs an Android camera and microphone live push through the MediaStreamingManager of the
 * com.qiniu.pili streaming library, shown inside a native view element. Construction binds a
 * LinearLayout, asks for the permissions the enabled features need, and then builds a session: a
 * GLSurfaceView preview, camera, microphone and profile settings, and callbacks that turn library
 * states and status reports into netstatus, statechange and error events. Three Deferred objects
 * link the asynchronous public calls to the state listener: READY answers resumeDeferred,
 * STREAMING or a failure state answers startStreamingDeferred, and SHUTDOWN answers
 * stopStreamingDeferred. currentState, hasCreateSession and hasStopPreview decide which calls may
 * go ahead, and stop() drops the session so that a later start builds a new one. Most setters only
 * write into settings, which is read again when a session is next built; the encoding setters also
 * push a rebuilt profile and restart streaming if it is running.
 */
package uts.sdk.modules.DCloudUniLivePusher

import android.Manifest
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.GLSurfaceView
import android.widget.LinearLayout

import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.qiniu.pili.droid.streaming.StreamingProfile

import io.dcloud.uniapp.extapi.downloadFile
import io.dcloud.uniapp.extapi.env
import io.dcloud.uniapp.extapi.getFileSystemManager
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.split
import io.dcloud.uts.wrapUTSPromise

import kotlin.properties.Delegates

import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult
import uts.sdk.modules.DCloudUniFileSystemManager.FileSystemManager
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail
import uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileSuccess

/**
 * The constructor arguments are copied into notNull properties in init, and the constructor itself
 * starts the permission request that leads to the first session.
 */
class LivePusherImpl(
    element: UniNativeViewElement,
    settings: LivePusherContextSettings
) {

    /**
     * A notNull delegate throws if it is read before being set, so init assigns both before
     * anything reads settings.
     */
    private var element: UniNativeViewElement by Delegates.notNull()
    private var settings: LivePusherContextSettings by Delegates.notNull()

    /**
     * A new surface is created for each session; stop() removes it from the layout.
     */
    private var glSurfaceView: GLSurfaceView? = null
    /**
     * Bound to the element once in init and kept across stop(), so each rebuilt session adds its
     * new surface to this same layout.
     */
    private var view: LinearLayout? = null
    /**
     * Tracked here rather than read back from the library; stop() does not reset it.
     */
    private var isTorchOn = false

    /**
     * Null until createSession runs, and most public methods dereference it with !!, so calling
     * them before the first session exists throws.
     */
    var mediaStreamingManager: MediaStreamingManager? = null
    /**
     * cameraSetting, microphoneSetting and profile are created once in init and reused; each
     * createSession writes the current settings into these same objects again.
     */
    var cameraSetting: CameraStreamingSetting? = null
    private var microphoneSetting: MicrophoneStreamingSetting? = null
    var profile: StreamingProfile? = null

    /**
     * Resolved with true by the READY state and with false when permissions are refused; _start
     * (when there is no session), startPreview and stop() replace it with a fresh one.
     */
    private var resumeDeferred = Deferred<Boolean>()

    /**
     * Its running flag is set by _start and resume just before startStreaming and cleared after
     * the await; the state listener settles it only while that flag is true.
     */
    private var startStreamingDeferred = Deferred<Boolean>()

    /**
     * Settled with true by SHUTDOWN, and only while a pause has marked it as running.
     */
    private var stopStreamingDeferred = Deferred<Boolean>()

    /**
     * The name of the last library state not listed in stateWhiteList, or empty before any state
     * and after stop(); start, pause, resume and restartStreaming compare it with "STREAMING".
     */
    public var currentState = ""
    /**
     * Set by stopPreview and cleared by a successful startPreview or by stop(); while true, start,
     * pause, resume and switchCamera return false.
     */
    private var hasStopPreview = false

    /**
     * Relative to basePath; cacheWaitingFile joins the two each time it is read.
     */
    private var cacheWaitingPath = "/imgs/waiting.png"

    // The waiting image's file: removed and downloaded to at the same place.
    private val cacheWaitingFile get() = "${UTSAndroid.convert2AbsFullPath(basePath)}/$cacheWaitingPath"

    // 关键帧间隔（帧数）
    private var maxKeyFrameInterval: Number = 2 * 30

    /**
     * cacheWaitingFile converts this to an absolute path on every read, so changing it moves both
     * the removal and the download target.
     */
    var basePath = env.CACHE_PATH

    /**
     * Guards createSession against building twice and tells _start and resume whether a session
     * exists.
     */
    private var hasCreateSession = false

    /**
     * Each listener starts as a no-op, so events raised before one is registered are dropped.
     */
    private var streamingStatusListener = fun(_: UniLivePusherNetstatusEvent) {}
    private var streamingStateListener = fun(_: UniLivePusherStatechangeEvent) {}
    private var streamingErrorListener = fun(_: UniLivePusherErrorEvent) {}

    private var fileManager: FileSystemManager = getFileSystemManager()


    /**
     * settings must be assigned before requestPermissions and createSession read it, and the view
     * is bound before the session adds its surface to it.
     */
    init {
        this.element = element
        this.settings = settings

        val context = UTSAndroid.getAppContext()

        // The streaming environment is set up before any MediaStreamingManager is constructed.
        StreamingEnv.init(context, "qiniu")

        this.view = LinearLayout(context)
        // Stores this instance as the layout's tag, so code holding the view can reach it.
        this.view!!.setTag(this);

        profile = StreamingProfile()
        cameraSetting = CameraStreamingSetting()
        microphoneSetting = MicrophoneStreamingSetting()

        this.element.bindAndroidView(this.view!!)

        // 绑定视图后申请权限，授权后创建推流会话
        requestPermissions({ createSession() })

    }

    /**
     * Asks only for the permissions the enabled features need. If none are needed, or all are
     * already granted, the callback runs at once on the calling thread. Otherwise it runs on the
     * main dispatcher, and only if every permission was granted. A denial creates no session, so
     * hasCreateSession stays false, and answers a waiting start with false.
     */
    private fun requestPermissions(callback: () -> Unit) {
        val permissions = UTSArray<String>()

        if (settings.enableCamera) {
            permissions.push(Manifest.permission.CAMERA)
        }
        if (settings.enableMic) {
            permissions.push(Manifest.permission.RECORD_AUDIO)
        }

        val activity = UTSAndroid.getUniActivity()!!
        // The request is made only when at least one permission is needed and not all are granted
        // yet.
        if (!numberEquals(permissions.length, 0) && !UTSAndroid.checkSystemPermissionGranted(activity, permissions)) {

            // The first callback reports whether every permission was granted; the second handles
            // the refused case, and it also answers a waiting start with false.
            UTSAndroid.requestSystemPermission(
                activity, permissions, fun(allRight: Boolean, _: UTSArray<String>) {
                    if (allRight) {
                        // 在主线程执行回调
                        UTSAndroid.getDispatcher("main").async({ _ ->
                            callback()
                        }, null)
                    } else {
                        resumeDeferred.resolve(false)
                    }
                }, fun(_: Boolean, _: UTSArray<String>) {
                    resumeDeferred.resolve(false)
                }
            )

            return

        }
        callback()
    }

    /**
     * Picks a codec type from the camera and mic flags, registers the status and state callbacks,
     * fills the three settings objects and calls prepare; the library then reports READY through
     * the state listener, which resolves resumeDeferred.
     */
    private fun createSession() {
        // Both init and a start may ask for the permissions; only the first grant builds a session.
        if (hasCreateSession) {
            return
        }
        val context = UTSAndroid.getAppContext()
        glSurfaceView = GLSurfaceView(context)

        // Camera and mic give HW_VIDEO_WITH_HW_AUDIO_CODEC, camera alone gives HW_VIDEO_CODEC, mic
        // alone gives HW_AUDIO_CODEC, and neither falls back to the video-with-audio type.
        if (settings.enableCamera) {
            if (settings.enableMic) {
                // 摄像头和声音
                mediaStreamingManager = MediaStreamingManager(
                    context, glSurfaceView!!, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC
                )
            } else {
                // 只有摄像头
                mediaStreamingManager = MediaStreamingManager(
                    context, glSurfaceView!!, AVCodecType.HW_VIDEO_CODEC
                )
            }
        } else {
            if (settings.enableMic) {
                // 只有声音
                mediaStreamingManager = MediaStreamingManager(
                    context, glSurfaceView!!, AVCodecType.HW_AUDIO_CODEC
                )
            } else {
                // 摄像头和声音都没有
                mediaStreamingManager = MediaStreamingManager(
                    context, glSurfaceView!!, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC
                )
            }
        }

        // Set before the callbacks and prepare, so a second grant arriving later returns early at
        // the check above.
        hasCreateSession = true
        this.view!!.addView(glSurfaceView!!)

        // Each status report becomes one netstatus event; the bitrates are divided by 1000, so a
        // videoBitrate of 800000 is reported as 800.
        mediaStreamingManager!!.setStreamStatusCallback { status ->

            val encodingSize =
                profile!!.getVideoEncodingSize(cameraSetting!!.getPrvSizeRatio())

            val eventDetail = UniLivePusherNetstatusEventDetail(
                status.videoBitrate / 1000,
                status.audioBitrate / 1000,
                status.videoFps,
                maxKeyFrameInterval / 100,
                status.meanTcpSendTimeInMilliseconds,
                encodingSize.width,
                encodingSize.height
            )

            val event: UniLivePusherNetstatusEvent = LivePusherNetstatusEventImpl(eventDetail)

            streamingStatusListener(event)
        }

        // States that are not listed in the when still update currentState and produce no event.
        mediaStreamingManager!!.setStreamingStateListener { state, extra ->

            if (!stateWhiteList.includes(state.toString())) {
                currentState = state.toString()
            }

            // 所有状态请见 StreamingState
            when (state.toString()) {
                "CONNECTING" -> {
                    val event = LivePusherStatechangeEventImpl(
                        UniLivePusherStatechangeEventDetail(1001, "connecting")
                    )
                    streamingStateListener(event)
                }

                "STREAMING" -> {
                    // A STREAMING that arrives while no start is waiting only emits the connected
                    // event.
                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(true)
                    }
                    val event = LivePusherStatechangeEventImpl(
                        UniLivePusherStatechangeEventDetail(1002, "connected")
                    )
                    streamingStateListener(event)
                }

                "SHUTDOWN" -> {
                    // SHUTDOWN answers a waiting pause with true and a waiting start with false.
                    if (stopStreamingDeferred.running) {
                        stopStreamingDeferred.resolve(true)
                    }
                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(false)
                    }
                    val event = LivePusherStatechangeEventImpl(
                        UniLivePusherStatechangeEventDetail(3004, "RtmpDisconnected")
                    )
                    streamingStateListener(event)
                }

                "DISCONNECTED" -> {
                    // DISCONNECTED fails a waiting start but leaves a waiting pause unanswered.
                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(false)
                    }
                    val event = LivePusherStatechangeEventImpl(
                        UniLivePusherStatechangeEventDetail(3004, "RtmpDisconnected")
                    )
                    streamingStateListener(event)
                }

                "READY" -> {
                    // READY marks preparation as done for _start, resume and startPreview; the
                    // calls below then apply the zoom, mirror and mute values in settings to the
                    // newly prepared session.
                    resumeDeferred.resolve(true)

                    // 准备完成后应用当前设置

                    setZoom(settings.zoom)
                    setPreviewMirror(settings.localMirror)
                    setEncodingMirror(settings.remoteMirror)
                    mute(settings.muted)
                }

                "IOERROR" -> {

                    // An I/O error fails a waiting start and reports error 3005.
                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(false)
                    }

                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(3005)
                    )
                    streamingErrorListener(errorEvent)
                }

                "AUDIO_RECORDING_FAIL" -> {
                    // This state and the other failure states below it, up to
                    // UNAUTHORIZED_PACKAGE, only emit an error event, with codes 4001 to 4007 and
                    // 3008; they do not settle any deferred.
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4001)
                    )
                    streamingErrorListener(errorEvent)
                }

                "OPEN_CAMERA_FAIL" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4002)
                    )
                    streamingErrorListener(errorEvent)
                }

                "NO_NV21_PREVIEW_FORMAT" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4003)
                    )
                    streamingErrorListener(errorEvent)
                }

                "START_VIDEO_ENCODER_FAIL" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4004)
                    )
                    streamingErrorListener(errorEvent)
                }

                "VIDEO_ENCODER_ERROR" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4005)
                    )
                    streamingErrorListener(errorEvent)
                }

                "START_AUDIO_ENCODER_FAIL" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4006)
                    )
                    streamingErrorListener(errorEvent)
                }

                "AUDIO_ENCODER_ERROR" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(4007)
                    )
                    streamingErrorListener(errorEvent)
                }

                "UNAUTHORIZED_PACKAGE" -> {
                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(3008)
                    )
                    streamingErrorListener(errorEvent)
                }

                "INVALID_STREAMING_URL" -> {

                    // Both URL errors fail a waiting start, reporting 3006 for an invalid URL and
                    // 3007 for an unauthorized one.
                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(false)
                    }

                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(3006)
                    )
                    streamingErrorListener(errorEvent)
                }

                "UNAUTHORIZED_STREAMING_URL" -> {

                    if (startStreamingDeferred.running) {
                        startStreamingDeferred.resolve(false)
                    }

                    val errorEvent = LivePusherErrorEventImpl(
                        LivePusherErrorImpl(3007)
                    )
                    streamingErrorListener(errorEvent)
                }
            }
        }

        // All three settings objects must be filled before prepare receives them.
        setCameraStreamingSetting()
        setMicrophoneSetting()

        setProfileSetting()

        mediaStreamingManager!!.prepare(cameraSetting!!, microphoneSetting!!, profile!!)

        // The layout may not be measured yet at this point, so its width and height can still be
        // 0; the posted runnable repeats the layout once the view has its size.
        glSurfaceView!!.layout(0, 0, this.view!!.getWidth(), this.view!!.getHeight())

        // Captured so that the anonymous Runnable refers to this instance.
        val self = this
        glSurfaceView!!.post(object : Runnable {
            override fun run() {
                // 视图尺寸确定后重新布局预览
                self.glSurfaceView?.layout(0, 0, self.view!!.getWidth(), self.view!!.getHeight())
            }
        })
    }

    /**
     * 主播端视频/音频相关配置
     */
    private fun setProfileSetting() {
        // The publish URL is taken from settings each time a session is built.
        profile!!.setPublishUrl(settings.url)

        // The old cached file is removed first, and the download to the same file under basePath
        // starts only if removal resolves.
        // The picture path is set on profile later, after this method has returned.
        removeCachedWaitingImage().then(fun() {
            // The download targets cacheWaitingFile; on success, the path it reports in
            // tempFilePath becomes the profile's picture-streaming file.
            downloadFile(DownloadFileOptions(
                url = settings.waitingImage,
                filePath = this@LivePusherImpl.cacheWaitingFile,
                success = fun(result: DownloadFileSuccess) {
                    profile!!.setPictureStreamingFilePath(result.tempFilePath)
                }
            ))
        })

        // Both steps below modify the same shared profile before createSession passes it to
        // prepare.
        setEncodingAVProfile()

        setEncodingVideoAdaptiveBitrateRange()
    }

    /**
     * Also called on its own by setMinBitrate and setMaxBitrate; toInt drops any fraction, so
     * 500.9 becomes 500.
     */
    private fun setEncodingVideoAdaptiveBitrateRange() {
        profile!!.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto) // 自适应码率控制开关
        profile!!.setVideoAdaptiveBitrateRange(
            settings.minBitrate.toInt(), settings.maxBitrate.toInt()
        ) // 自适应码率控制范围
    }

    /**
     * 音频和视频配置
     */
    private fun setEncodingAVProfile() {

        // 采样率，默认16000
        var sampleRate = 16000
        // Any value other than "high" keeps 16000; the audio profile below also uses a fixed audio
        // bitrate of 48 * 1024 = 49152.
        if (settings.audioQuality == "high") {
            sampleRate = 48000
        } else if (settings.audioQuality == "low") {
            sampleRate = 16000
        }

        // 构建音频参数
        val aProfile = StreamingProfile.AudioProfile(sampleRate, 48 * 1024)

        // 构建视频参数
        var bitrate = 0
        // SD gives a bitrate of 800 * 448 = 358400 with size level 1, HD gives 1024000 with level
        // 3, and FHD gives 2048000 with level 4; any other mode leaves the bitrate at 0 and keeps
        // the size level already on the shared profile.
        when (settings.mode) {
            "SD" -> {
                bitrate = 800 * 448
                profile!!.setEncodingSizeLevel(1)
            }

            "HD" -> {
                bitrate = 1000 * 1024
                profile!!.setEncodingSizeLevel(3)
            }

            "FHD" -> {
                bitrate = 2000 * 1024
                profile!!.setEncodingSizeLevel(4)
            }
        }


        // 如果推荐分辨率存在就按照推荐分辨率
        if (!numberEquals(settings.videoHeight, 0) && !numberEquals(settings.videoWidth, 0)) {
            // Applied only when both dimensions are nonzero; otherwise the preferred size already
            // on the shared profile stays in place.
            profile!!.setPreferredVideoEncodingSize(
                settings.videoWidth.toInt(), settings.videoHeight.toInt()
            )
        }

        // 暂时写死了帧率和编码器
        val vProfile = StreamingProfile.VideoProfile(
            30, bitrate, maxKeyFrameInterval.toInt(), StreamingProfile.H264Profile.BASELINE
        )

        // The video profile uses 30 fps, the bitrate chosen above and maxKeyFrameInterval, which
        // is 60 frames (2 seconds at 30 fps).
        val avProfile = StreamingProfile.AVProfile(vProfile, aProfile)

        // switchMode, setVideoWidth and setVideoHeight call this method again and then push the
        // profile to the running manager.
        profile!!.setAVProfile(avProfile)

    }

    /*
      所有图像预览前的参数在此完成
    */
    private fun setCameraStreamingSetting() {

        // 启用sdk内置的美颜
        cameraSetting!!.setBuiltInFaceBeautyEnabled(true);
        cameraSetting!!.setPreviewAdaptToEncodingSize(false) // 关闭预览与录制大小自适应

        // The 0–10 style inputs are scaled down by 10 with a floor of 0.01, so beauty 5 becomes
        // 0.5 and 0 becomes 0.01; updateFaceBeautySetting uses the same formula.
        val _beauty = Math.max(settings.beauty / 10, 0.01)
        val _whiten = Math.max(settings.whiten / 10, 0.01)
        cameraSetting!!.setFaceBeautySetting(
            CameraStreamingSetting.FaceBeautySetting(
                _beauty.toFloat(), // 美颜
                _whiten.toFloat(), // 美白
                0f
            ) // 红润
        )
        cameraSetting!!.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)

        // 根据 devicePosition 选择前置或后置摄像头
        if (settings.devicePosition == "front") {
            // Any devicePosition other than "front" selects the back camera.
            cameraSetting!!.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
        } else {
            cameraSetting!!.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
        }

        // 分辨率比列的选择
        var aspectParts = settings.aspect.split(":")
        // "9:16" gives 9 and 16; a value without ":" or with parts that are not integers throws
        // here, inside createSession.
        val width = aspectParts[0].toInt()
        val height = aspectParts[1].toInt()
        cameraSetting!!.setCameraPrvSizeRatio(closestAspectRatio(width, height))

        // 自动聚焦
        cameraSetting!!.setContinuousFocusModeEnabled(settings.autoFocus)

        // The preview size level is fixed at MEDIUM, whatever the mode.
        cameraSetting!!.setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)

    }

    private fun setMicrophoneSetting() {
        // Values other than "high" and "low" leave the sample rate unset here; the same holds for
        // the audio source below with other volume types.
        if (settings.audioQuality == "high") {
            microphoneSetting!!.setSampleRate(48000)
        } else if (settings.audioQuality == "low") {
            microphoneSetting!!.setSampleRate(16000)
        }

        if (settings.audioVolumeType == "media") {
            microphoneSetting!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        } else if (settings.audioVolumeType == "voicecall") {
            microphoneSetting!!.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
        }
    }

    // 找到最接近给定宽高比的预设分辨率比例
    private fun closestAspectRatio(numerator: Number, denominator: Number): CameraStreamingSetting.PREVIEW_SIZE_RATIO {
        // "3:4" gives 0.75, which matches RATIO_4_3 exactly, and "9:16" gives 0.5625, which
        // matches RATIO_16_9; "16:9" gives about 1.778, whose distances are 1.028 and 1.215, so it
        // also maps to RATIO_4_3.
        val targetRatio = numerator / denominator // 计算用户请求的宽高比
        val ratio3_4 = (3 as Number) / (4 as Number) // 预设的3:4宽高比
        val ratio9_16 = (9 as Number) / (16 as Number) // 预设的9:16宽高比

        // 计算与9:16和3:4的差距
        val diff3_4 = Math.abs(targetRatio - ratio3_4)
        val diff9_16 = Math.abs(targetRatio - ratio9_16)

        // 判断哪个预设的宽高比更接近用户请求的比例
        if (diff3_4 < diff9_16) {
            return CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3 // 3:4更接近
        } else if (diff3_4 > diff9_16) {
            return CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9 // 9:16更接近
        } else {
            return CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3 // 如果相等，默认返回3:4
        }
    }

    // region External method

    public fun setStreamStatusListener(listener: (UniLivePusherNetstatusEvent) -> Unit) {
        // Each setter replaces the single listener held for that kind of event.
        this.streamingStatusListener = listener
    }

    public fun setStreamingErrorListener(listener: (UniLivePusherErrorEvent) -> Unit) {
        this.streamingErrorListener = listener
    }

    public fun setStreamingStateListener(listener: (UniLivePusherStatechangeEvent) -> Unit) {
        this.streamingStateListener = listener
    }

    /**
     * If there is no session (stop() dropped it, or the permissions were not granted), this
     * builds one once the permissions are granted and waits for the new READY. It returns false
     * when they are denied, when already STREAMING or when a start is pending. Otherwise it
     * resolves with the outcome the state listener reports.
     */
    private fun _start() = wrapUTSPromise {

        if (!hasCreateSession) {
            // A fresh deferred is made before the request, so the READY of the new session, or a
            // refusal, answers this call and not an older settled one.
            resumeDeferred = Deferred()
            requestPermissions({ createSession() })
        }

        // 准备没完成则等一下; a denied permission answers false
        if (!await(resumeDeferred.promise)) {
            return@wrapUTSPromise false
        }


        // 推流中，必须先暂停才能重新推流
        if (currentState == "STREAMING") {

            return@wrapUTSPromise false
        }

        // 等待开启中不能重复开启
        if (startStreamingDeferred.running) {
            return@wrapUTSPromise false
        }

        // A new deferred for each attempt; the running flag allows the state listener to settle
        // it, and clearing it after the await stops late states from resolving it.
        startStreamingDeferred = Deferred()

        startStreamingDeferred.running = true

        // The return value is not used; the result comes only from the state listener.
        mediaStreamingManager!!.startStreaming()

        var res = await(startStreamingDeferred.promise)

        startStreamingDeferred.running = false

        return@wrapUTSPromise res
    }

    /**
     * Reports false right away while the preview is stopped; otherwise the callback runs once
     * _start settles.
     */
    public fun start(callback: (Boolean) -> Unit) {

        // 已停止预览时不能推流
        if (hasStopPreview) {
            callback(false)
            return
        }

        _start().then({ res -> callback(res) })
    }

    public fun destroy() {
        // Unlike stop(), this leaves hasCreateSession and the other flags as they were.
        mediaStreamingManager!!.pause()

        mediaStreamingManager!!.destroy()
    }

    /**
     * 销毁推流和预览的资源
     * @return 是否成功
     */
    public fun stop(): Boolean {
        // A throw at any step, including a !! on null, returns false and skips the resets after
        // that step.
        var success = true;
        try {
            this.mediaStreamingManager!!.pause();
            this.view!!.removeView(this.glSurfaceView!!);
            this.mediaStreamingManager!!.destroy()
            // These resets let the next start build a new session and wait for a fresh READY.
            this.hasCreateSession = false
            this.hasStopPreview = false
            this.currentState = ""

            this.resumeDeferred = Deferred()
            this.startStreamingDeferred = Deferred()

        } catch (e: Throwable) {
            success = false;
        }
        return success;
    }

    /**
     * 停止推流
     * @returns 是否成功停止
     */
    public fun pause() = wrapUTSPromise {
        // 未推流，则不需要暂停
        if (currentState != "STREAMING") {
            // Only a running stream with an active preview can be paused.
            return@wrapUTSPromise false
        }
        if (hasStopPreview) {
            return@wrapUTSPromise false
        }

        // An earlier pause is waited for before this one starts its own.
        if (stopStreamingDeferred.running) {
            await(stopStreamingDeferred.promise)
        }

        stopStreamingDeferred = Deferred()

        stopStreamingDeferred.running = true

        // The outcome arrives only through SHUTDOWN in the state listener.
        mediaStreamingManager!!.stopStreaming()

        var res = await(stopStreamingDeferred.promise)

        stopStreamingDeferred.running = false

        return@wrapUTSPromise res
    }

    /**
     * 恢复推流
     * @returns 是否成功恢复推流
     */
    public fun resume() = wrapUTSPromise {

        // 推流中，必须先暂停才能重新推流
        if (currentState == "STREAMING") {
            return@wrapUTSPromise false
        }

        if (hasStopPreview) {
            return@wrapUTSPromise false
        }

        // Unlike _start, this returns false instead of building a session when none exists.
        if (!hasCreateSession) {
            return@wrapUTSPromise false
        }

        // 准备没完成则等一下
        await(resumeDeferred.promise)


        // 等待进行中的开启推流完成
        if (startStreamingDeferred.running) {
            // A pending start is waited for, and then streaming is started again whatever that
            // start returned.
            await(startStreamingDeferred.promise)
        }
        startStreamingDeferred = Deferred()

        startStreamingDeferred.running = true

        mediaStreamingManager!!.startStreaming()

        var res = await(startStreamingDeferred.promise)

        startStreamingDeferred.running = false

        return@wrapUTSPromise res
    }

    /**
     * 切换前置/后置摄像头
     * @returns 是否成功切换
     */
    public fun switchCamera(): Boolean {

        if (hasStopPreview) {
            return false;
        }

        var success = true;
        try {
            // devicePosition is flipped before the switch, so the automatic mode of
            // setPreviewMirror follows the new camera.
            settings.devicePosition = if (settings.devicePosition == "front") "back" else "front";
            this.mediaStreamingManager!!.switchCamera()
        } catch (e: Throwable) {
            success = false;
        }
        return success;
    }

    // 恢复预览，等待准备完成
    public fun startPreview() = wrapUTSPromise {

        // A fresh deferred is made before resume, so this call waits until the next READY resolves
        // it; a throw, for example from a missing manager, gives false.
        var resumed = try {
            resumeDeferred = Deferred()
            mediaStreamingManager!!.resume()
            await(resumeDeferred.promise)
        } catch (e: Throwable) {
            false
        }

        // Only a successful resume clears the stopped-preview flag.
        if (resumed) {
            hasStopPreview = false
        }

        return@wrapUTSPromise resumed
    }

    // 停止预览
    public fun stopPreview(): Boolean {
        try {
            // The flag is set only when pause does not throw.
            mediaStreamingManager!!.pause()
            hasStopPreview = true
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * 更新美颜
     */
    public fun updateFaceBeautySetting(beauty: Number, whiten: Number) {
        // 红润固定为 0
        val redden = 0

        // Stored so that a rebuilt session starts with these values through
        // setCameraStreamingSetting.
        settings.beauty = beauty;
        settings.whiten = whiten;

        val _beauty = Math.max(beauty / 10, 0.01)
        val _whiten = Math.max(whiten / 10, 0.01)

        // The FaceBeautySetting held by cameraSetting is changed in place and then passed to the
        // running manager.
        val fbSetting = cameraSetting!!.getFaceBeautySetting()
        fbSetting.beautyLevel = _beauty.toFloat()
        fbSetting.whiten = _whiten.toFloat()
        fbSetting.redden = redden.toFloat()
        mediaStreamingManager!!.updateFaceBeautySetting(fbSetting)
    }

    /**
     * 设置远端镜像
     */
    public fun setEncodingMirror(mirror: Boolean) {
        // Stored so that READY applies it again to the next prepared session; setPreviewMirror and
        // mute do the same.
        settings.remoteMirror = mirror
        mediaStreamingManager!!.setEncodingMirror(mirror)
    }

    /**
     * 设置预览的镜像方式
     */
    public fun setPreviewMirror(mirror: String) {
        settings.localMirror = mirror

        // 其它取值按摄像头位置决定，前置摄像头镜像
        if (mirror == "enable") {
            mediaStreamingManager!!.setPreviewMirror(true)
        } else if (mirror == "disable") {
            mediaStreamingManager!!.setPreviewMirror(false)
        } else {
            if (settings.devicePosition == "front") {
                mediaStreamingManager!!.setPreviewMirror(true);
            } else {
                mediaStreamingManager!!.setPreviewMirror(false);
            }
        }

    }

    public fun mute(mute: Boolean) {
        settings.muted = mute
        mediaStreamingManager!!.mute(mute)
    }

    public fun setWaitingImage(url: String) {
        // Unlike setProfileSetting, no filePath is passed here, and the path reported in
        // tempFilePath goes straight to the manager rather than to the profile.
        settings.waitingImage = url

        removeCachedWaitingImage().then(fun() {
            downloadFile(DownloadFileOptions(url = url, success = fun(result: DownloadFileSuccess) {
                mediaStreamingManager!!.setPictureStreamingFilePath(result.tempFilePath)
            }))

        })
    }

    /**
     * Resolves true when the file is removed or when the error code is 1300002; any other error
     * rejects, and the callers chain their download only on success.
     */
    private fun removeCachedWaitingImage(): UTSPromise<Boolean> {

        return UTSPromise { resolve: (Boolean) -> Unit, reject: (Any?) -> Unit ->
            fileManager.removeSavedFile(
                RemoveSavedFileOptions(
                cacheWaitingFile,
                fun(result: FileManagerSuccessResult) {
                    resolve(true)
                },
                fun(err: IFileSystemManagerFail) {
                    // 文件不存在也视为成功
                    if (numberEquals(err.errCode, 1300002)) {
                        resolve(true)
                    } else {
                        reject(err)
                    }
                })
            )
        }
    }

    /**
     * 开启或关闭图片推流，在设置图片后再调用该方法，可以使用图片推流
     * @returns 是否成功开启/关闭
     */
    public fun togglePictureStreaming(): Boolean {

        var success = true;
        try {
            // Each call flips picture streaming inside the library; no state is kept here.
            mediaStreamingManager!!.togglePictureStreaming()

        } catch (e: Throwable) {
            success = false;
        }
        return success;
    }

    /**
     * 后台时，是否推流声音
     */
    public fun setBackgroundMute(mute: Boolean) {
        // This class only stores the value; no method here reads it.
        settings.backgroundMute = mute
    }

    /**
     * 切换视频质量
     * @param mode SD：标清画质 HD 高清画质 FHD 超高清画质
     */
    public fun switchMode(mode: String) = wrapUTSPromise {
        // The mode is stored, the AV profile is rebuilt from settings and pushed to the manager,
        // and streaming restarts only if it is running.
        settings.mode = mode
        setEncodingAVProfile()
        mediaStreamingManager!!.setStreamingProfile(profile!!)

        return@wrapUTSPromise await(restartStreaming())
    }

    /**
     * 视频高度
     */
    public fun setVideoHeight(height: Number) = wrapUTSPromise {
        // The preferred size changes only when the width is also nonzero; setVideoWidth mirrors
        // this.
        settings.videoHeight = height
        setEncodingAVProfile()
        mediaStreamingManager!!.setStreamingProfile(profile!!)

        return@wrapUTSPromise await(restartStreaming())
    }

    /**
     * 视频宽度
     */
    public fun setVideoWidth(width: Number) = wrapUTSPromise {
        settings.videoWidth = width
        setEncodingAVProfile()
        mediaStreamingManager!!.setStreamingProfile(profile!!)
        return@wrapUTSPromise await(restartStreaming())
    }

    /**
     * 最小码率
     */
    public fun setMinBitrate(bitrate: Number) = wrapUTSPromise {
        settings.minBitrate = bitrate
        // Only the adaptive bitrate range is rebuilt here; setMaxBitrate does the same.
        setEncodingVideoAdaptiveBitrateRange()
        mediaStreamingManager!!.setStreamingProfile(profile!!)

        return@wrapUTSPromise await(restartStreaming())
    }

    /**
     * 最大码率
     */
    public fun setMaxBitrate(bitrate: Number) = wrapUTSPromise {
        settings.maxBitrate = bitrate
        setEncodingVideoAdaptiveBitrateRange()
        mediaStreamingManager!!.setStreamingProfile(profile!!)

        return@wrapUTSPromise await(restartStreaming())
    }

    /**
     * 变焦
     */
    public fun setZoom(zoomVal: Number) {
        // A request above the maximum is capped, so with a maximum of 10, a request of 15 stores
        // 10; toInt then drops any fraction, so 2.7 becomes 2.
        val maxZoom = getMaxZoom()

        val realZoom = Math.min(maxZoom, zoomVal)

        settings.zoom = realZoom

        mediaStreamingManager!!.setZoomValue(settings.zoom.toInt())
    }

    /**
     * 获取最大缩放级别
     */
    public fun getMaxZoom(): Number {
        // Uses !!, so this throws until a session exists; READY calls it only after one has been
        // built.
        return mediaStreamingManager!!.getMaxZoom()

    }

    /**
     * 是否启用持续自动聚焦模式
     */
    public fun setContinuousFocusModeEnabled(enable: Boolean) {
        // Stored only; setCameraStreamingSetting reads it when a session is next built, and the
        // aspect, audio and camera or mic setters below also take effect only then.
        settings.autoFocus = enable
    }

    /**
     * 设置视频比例
     */
    public fun setCameraPrvSizeRatio(ratio: String) {
        settings.aspect = ratio
    }

    /**
     * 设置声音类型
     */
    public fun setAudioVolumeType(type: String) {
        settings.audioVolumeType = type
    }

    /**
     * 设置音频质量
     */
    public fun setAudioQuality(audioQuality: String) {
        settings.audioQuality = audioQuality
    }

    /**
     * 开启或关闭摄像头
     */
    public fun enableCamera(enable: Boolean) {
        // Decides both the permissions requested and the codec type the next time a session is
        // built.
        settings.enableCamera = enable
    }

    /**
     * 开启或关闭麦克风
     */
    public fun enableMic(enable: Boolean) {
        settings.enableMic = enable;
    }

    /**
     * 设置推流方向
     */
    public fun setOrientation(newValue: String) = wrapUTSPromise {
        settings.orientation = newValue

        // Any value other than "horizontal" selects portrait encoding.
        if (newValue == "horizontal") {
            profile!!.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
        } else {
            profile!!.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
        }

        // The manager is told about the orientation change before the updated profile is pushed
        // and streaming is restarted.
        mediaStreamingManager!!.notifyActivityOrientationChanged()
        mediaStreamingManager!!.setStreamingProfile(profile!!)

        return@wrapUTSPromise await(restartStreaming())
    }

    private fun restartStreaming(): UTSPromise<Unit> = wrapUTSPromise {
        // Nothing happens unless streaming; otherwise pause waits for SHUTDOWN and resume starts
        // again, and both results are discarded.
        if (currentState != "STREAMING") {
            return@wrapUTSPromise
        }
        await(pause())
        await(resume())

    }

    /**
     * 快照
     * @returns 返回快照结果的 Promise
     */
    public fun snapshot(): UTSPromise<SnapCallbackMessage> = wrapUTSPromise {
        // Passes this instance to snapshotCallback and returns its result as the promise value.
        return@wrapUTSPromise snapshotCallback(this)
    }

    /**
     * 发送SEI 信息
     * @param msg SEI 信息
     */
    public fun sendMessage(msg: String): Boolean {
        var success = true;
        try {
            // Any throw from the library call becomes a false return.
            mediaStreamingManager!!.sendSEIMessage(msg, 3)
        } catch (e: Throwable) {
            success = false;
        }
        return success;
    }

    /**
     * 打开或关闭闪光灯
     * @returns 是否成功开启/关闭
     */
    public fun toggleTorch(): Boolean {
        var success = true;
        try {
            // isTorchOn flips only when the light call returns true without throwing.
            if (isTorchOn) {
                // check throws IllegalStateException when the light call returns false, so the
                // catch turns that into a false return.
                check(mediaStreamingManager!!.turnLightOff())
            } else {
                check(mediaStreamingManager!!.turnLightOn())
            }

            isTorchOn = !isTorchOn;
        } catch (e: Throwable) {
            success = false;
        }
        return success;

    }
    // endregion External method
}
