/*
 * Connects the push SDK imported as PushManager to the script-facing push APIs. initPush starts
 * the SDK once, using the current activity, and registers the callback object from getGTCallBack.
 * Incoming payloads go from that callback to processForUniPush or processForUniPush2. Those either
 * build a notification or hand the message to the listeners in globalPushMessageCallbacks through
 * sendEvent, and queue the message when no listener exists. onPushMessage registers listeners and
 * replays queued click and receive messages. The client id is shared through a private
 * SharedPreferences entry: the cid hook writes it, and getPushClientId reads it or waits for it.
 */
package uts.sdk.modules.DCloudUniPush

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils

import com.igexin.sdk.PushManager

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat

/**
 * Shared by onPushMessage, offPushMessage and sendEvent. Its emptiness decides whether incoming
 * messages are delivered now or queued for later.
 */
val globalPushMessageCallbacks = UTSArray<(res: OnPushMessageCallbackResult) -> Unit>()// 存储全局消息回调的列表

// 申明常量
val SP_NAME = "clientid_unipush"
/**
 * The cid hook in getGTCallBack writes this key in the SP_NAME file, and getPushClientId reads and
 * watches the same key. Both places must keep using the same file name and key.
 */
val SP_KEY_CLIENT_ID = "clientid"
/**
 * Meta-data key read from the application manifest by isAutoRequestPermissionEnabled.
 */
val META_PUSH_AUTO_REQUEST_PERMISSION = "dcloud_push_auto_request_permission"
/**
 * Lazily filled by getGTCallBack, so every later call returns the same callback object.
 */
var gtCallBack: UserPushAction? = null

/**
 * Each optional SDK switch is found by reflection, using the runtime class of the context and the
 * Java classes obtained for an Int and a Boolean value. All lookups share one try block, so the
 * first lookup or invoke that throws skips every switch after it. The final initialize call runs
 * either way.
 */
fun gtInit(context: Context) {
    try {
        var pushManager = PushManager.getInstance()
        val clazzPushManager: Class<*> = pushManager.javaClass
        val contextType = context.javaClass
        val int = UTSAndroid.getJavaClass(10)
        val boolean = UTSAndroid.getJavaClass(true)

        // 通过反射关闭个推 SDK 的部分可选功能，方法不存在时忽略
        var setAppListIntervalMethod = clazzPushManager.getMethod("setAppListInterval", contextType, int)
        setAppListIntervalMethod.invoke(pushManager, context, 24)

        var setScenePushMethod = clazzPushManager.getMethod("setScenePush", contextType, boolean)
        setScenePushMethod.invoke(pushManager, context, false)

        var setIndividuationPushMethod = clazzPushManager.getMethod("setIndividuationPush", contextType, boolean)
        setIndividuationPushMethod.invoke(pushManager, context, false)

        var setEmergencyPushMethod = clazzPushManager.getMethod("setEmergencyPush", contextType, boolean)
        setEmergencyPushMethod.invoke(pushManager, context, false)

        var setLinkMergeMethod = clazzPushManager.getMethod("setLinkMerge", contextType, boolean)
        setLinkMergeMethod.invoke(pushManager, context, false)

        var setImsiEnableMethod = clazzPushManager.getMethod("setImsiEnable", contextType, boolean)
        setImsiEnableMethod.invoke(pushManager, context, false)
    } catch (e: Exception) {}
    PushManager.getInstance().initialize(context)
}

fun setPushAction(action: UserPushAction) {
    PushActionHolder.setPushAction(action)
}


// 统一发送全局 OnPushMessageCallbackResult 事件
fun sendEvent(type: String, pushMessage: PushMessage): Boolean {
    // The result is built first, then the listener list is checked. With no listeners it returns
    // false so callers can queue the message; otherwise it invokes each listener in registration
    // order and returns true.
    val data = pushMessage.getJsonObject()
    val result = OnPushMessageCallbackResult(
        type = type,
        data = data
    )
    if (numberEquals(globalPushMessageCallbacks.length, 0)) {
        return false
    }
    globalPushMessageCallbacks.forEach { callback ->
        callback.invoke(result)
    }
    return true
}

// 判断是否开启了自动请求权限
fun isAutoRequestPermissionEnabled(context: Context): Boolean {
    try {
        val ai = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        // The value is compared as a string ignoring case. A boolean false or the text "FALSE"
        // disables the request; any other value, such as "no" or 0, keeps it enabled.
        val autoRequest = ai.metaData?.get(META_PUSH_AUTO_REQUEST_PERMISSION)
        // 未配置，或者配置值不为 'false'
        return autoRequest == null || !"false".equals("$autoRequest", ignoreCase = true)
    } catch (e: Exception) {
        // 失败默认为 true，走自动请求权限
        return true
    }
}
/**
 * One-shot guard that is never reset, so only the first successful initPush initializes the SDK.
 */
var gtPushInitialize = false
fun initPush() {
    val activity = UTSAndroid.getUniActivity()
    // When no activity is available, nothing happens and the flag stays false, so a later call can
    // try again.
    if (activity != null && gtPushInitialize == false) {
        gtPushInitialize = true
        gtInit(activity)
        setPushAction(getGTCallBack())
        // The notification permission is requested only when the device API level and the app's
        // target are both 33 or higher and the meta-data does not turn the request off. Both
        // result callbacks are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && isAutoRequestPermissionEnabled(
                    activity
                )
            ) {
                // API Level 33+ and targetSdkVersion 33+
                UTSAndroid.requestSystemPermission(
                    activity, _uA(Manifest.permission.POST_NOTIFICATIONS), { _, _ -> },
                    { _, _ -> })
            }
        }
    }

}

/**
 * A stored id is reported synchronously through success then complete. Otherwise the call waits
 * for the cid hook to write the preference. Whichever path fires first, the change listener or the
 * 15-second timeout, removes the other, so the caller gets exactly one outcome.
 */
fun getPushClientId(options: GetPushClientIdOptions) {
    initPush()
    var context = UTSAndroid.getAppContext()!!
    var sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)!!
    var clientId = sp.getString(SP_KEY_CLIENT_ID, "")
    if (TextUtils.isEmpty(clientId)) {
        // The no-argument Handler binds to the calling thread's Looper, so this path must run on a
        // thread that has one.
        val handler = Handler()
        val changeListener = object : SharedPreferences.OnSharedPreferenceChangeListener{
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                        // Changes to other keys in the same file are ignored, and the listener
                        // stays registered.
                        if(key != SP_KEY_CLIENT_ID) return
                        handler.removeCallbacksAndMessages(null)
                        sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
                        val clientId = sharedPreferences?.getString(SP_KEY_CLIENT_ID, "")!!
                        val res = GetPushClientIdSuccess(clientId, "success")
                        options.success?.invoke(res)
                        options.complete?.invoke(res)
            }
        }
        sp.registerOnSharedPreferenceChangeListener(changeListener)
        // 超过 15 秒仍未拿到 clientid，直接回调失败
        handler.postDelayed({
            sp.unregisterOnSharedPreferenceChangeListener(changeListener)
            // The id is read once more before failing, in case it was written just as the timeout
            // fired.
            var clientId = sp.getString(SP_KEY_CLIENT_ID,"")
            if (!TextUtils.isEmpty(clientId)) {
                var res = GetPushClientIdSuccess(clientId!!, "success")
                options.success?.invoke(res)
                options.complete?.invoke(res)
            } else {
                var res = UniError(
                    errSubject = "uni-push",
                    errCode = -1,
                    errMsg = "failed,check appkey or appid"
                )
                options.fail?.invoke(res)
                options.complete?.invoke(res)
            }
        }, 15 * 1000)
    } else {
        var res = GetPushClientIdSuccess(clientId!!, "success")
        options.success?.invoke(res)
        options.complete?.invoke(res)
    }
}

/**
 * Listeners are compared with indexOf, so adding the same function reference twice registers it
 * once. The queued click and receive messages are then replayed to every listener through
 * sendEvent.
 */
fun onPushMessage(callback: ((res: OnPushMessageCallbackResult) -> Unit)?) {
    initPush()
    if (callback == null) {
        return
    }
    // 避免重复添加监听
    if (globalPushMessageCallbacks.indexOf(callback) == -1) {
        globalPushMessageCallbacks.push(callback)
    }
    PushManager__1.getInstance().comsumeMessages("click") {
        it.forEach { pushMessage ->
            // 获取离线消息，点击消息
            sendEvent("click", pushMessage)
        }
    }
    PushManager__1.getInstance().comsumeMessages("receive") {
        it.forEach { pushMessage ->
            // 获取离线消息，接受消息
            sendEvent("receive", pushMessage)
        }
    }
}

/**
 * A null argument removes every listener; an unregistered callback is ignored.
 */
fun offPushMessage(callback: ((res: OnPushMessageCallbackResult) -> Unit)?) {
    if (callback == null) {
        //清空
        globalPushMessageCallbacks.splice(0, globalPushMessageCallbacks.length)
        return
    }
    // 清除某个回调函数
    val index = globalPushMessageCallbacks.indexOf(callback)
    if (index == -1) {
        return
    }
    globalPushMessageCallbacks.splice(index, 1)
}

fun getChannelManager(): ChannelManager = PushChannelManager__1.getInstance()

fun getPushChannelManager(): ChannelManager {
    return PushChannelManager__1.getInstance()
}

/**
 * The options are serialized to JSON to build the message. With mDelay 0 the message is stored and
 * the notification shown at once. With mDelay 5, both steps run together after 5 * 1000 = 5000 ms
 * on a Handler bound to the calling thread's Looper.
 */
fun createPushMessage(options: CreatePushMessageOptions) {
    val context = UTSAndroid.getAppContext()!!
    val appId = UTSAndroid.getAppId()
    // 默认填充数据
    val pushMessage = PushMessage(
        JSON.stringify(options),
        getApplicationName(),
        false
    )
    if (pushMessage.mDelay == 0) {
        PushManager__1.getInstance().addPushMessage(appId, pushMessage);
        // 创建通知
        PushManager__1.getInstance().createNotification(context, pushMessage)
    } else {
        Handler().postDelayed({
            // 推送消息入库，收到推送消息通知
            PushManager__1.getInstance().addPushMessage(appId, pushMessage);
            // 创建通知
            PushManager__1.getInstance().createNotification(context, pushMessage)
        }, (pushMessage.mDelay * 1000).toLong())
    }
}

fun setAppBadgeNumber(num: Number, options: BadgeOptions?) {
    val context = UTSAndroid.getAppContext()!!
    // The number and options are passed unchanged to BadgeHelper together with the application
    // context.
    BadgeHelper.getInstance().sendBadgeNumber(context, num, options)
}



/**
 * Builds three hooks: the cid hook stores the client id, the message hook routes payloads by
 * version, and the click hook delivers or queues clicked notifications.
 */
fun getGTCallBack(): UserPushAction {
    if (gtCallBack == null) {
        gtCallBack = UserPushAction(GTPushActionOptions(
            onGTCidReceived = fun(cid: String){
                var context = UTSAndroid.getAppContext()!!
                var sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)!!
                var editor = sp.edit()
                editor.putString(SP_KEY_CLIENT_ID, cid)
                // commit writes synchronously and fires any change listener that getPushClientId
                // has registered on this file.
                editor.commit()
            },
            onGTMessageReceived = fun(res: String){
                if (TextUtils.isEmpty(res)) {
                    return
                }
                // UniPush 2.0 内容字段包含 unipush_version: "2.0"
                // UniPush 判断逻辑
                var isUniPush2 = false
                // 检测 V2 逻辑
                val jsonObject = JSON.parseObject(res)
                if (jsonObject != null) {
                    // unipush_version is parsed as a number, so "2.0" and "2" both count as
                    // version 2. Payloads that are missing the field, hold any other value, or do
                    // not parse as JSON take the version 1 path.
                    val unipushVersionStr = jsonObject.getString("unipush_version")
                    if (!TextUtils.isEmpty(unipushVersionStr)) {
                        // 这里直接解析成 double
                                    val unipushVersion = parseFloat(unipushVersionStr!!)
                        if (numberEquals(unipushVersion, 2.0)) isUniPush2 = true
                    }
                }
                if (isUniPush2) { // UniPush 2.0逻辑
                    processForUniPush2(res)
                } else { // UniPush 1.0逻辑，与 GT 强相关
                    processForUniPush(res)
                }
            },
            onGTNotificationMessageClicked = fun(res: String){
                val pushMessage = PushMessage(res, getApplicationName(), false)
                var needExec = false
                // If no listener is registered, the click is queued and replayed the next time
                // onPushMessage runs.
                if(!sendEvent("click", pushMessage)){
                    needExec = true
                }
                if(needExec) {
                    PushManager__1.getInstance().addNeedExecClickMessage(pushMessage)
                }
            }
        ))
    }
    return gtCallBack!!
}

/**
 * A notification is built only when the auto-notification state is on and the message asks for
 * one; otherwise the message is dispatched, or queued when there are no listeners. The message is
 * stored in both cases.
 */
fun processForUniPush(data: String) {
    val context = UTSAndroid.getAppContext()!!
    val pushMessage = PushMessage(data, getApplicationName(), false) // 默认填充数据
    val needPush = PushState.getAutoNotification()
    // 自动创建通知
    if (needPush && pushMessage.needCreateNotification) { // 需要自动创建通知栏的，走原生逻辑
        PushManager__1.getInstance().createNotification(context, pushMessage)
    } else {
        if(!sendEvent("receive", pushMessage)){
            // 无回调，则将接收事件加入队列  在页面注册时触发
            PushManager__1.getInstance().addNeedExecReceiveMessage(pushMessage)
        }
    }
    // 推送消息入库
    PushManager__1.getInstance().addPushMessage(UTSAndroid.getAppId(), pushMessage);
}

/**
 * Only a true force_notification builds a notification; false or missing dispatches or queues the
 * message instead. A payload that does not parse as a JSON object is dropped without being stored.
 */
fun processForUniPush2(data: String) {
    val context = UTSAndroid.getAppContext()!!
    // 检测 V2 逻辑
    val jsonObject = JSON.parseObject(data)
    if(jsonObject != null) {
        val forceNotification = jsonObject.getBoolean("force_notification")
        val pushMessage = PushMessage(data, getApplicationName(), true) // 默认填充数据
        // 强制创建通知
        if (forceNotification == true) { // 需要强制创建通知栏的，走原生逻辑
            PushManager__1.getInstance().createNotification(context, pushMessage)
        } else {
            if(!sendEvent("receive", pushMessage)){
                // 无回调，则将接收事件加入队列  在页面注册时触发
                PushManager__1.getInstance().addNeedExecReceiveMessage(pushMessage)
            }
        }
        PushManager__1.getInstance().addPushMessage(UTSAndroid.getAppId(), pushMessage);
    }
}

/**
 * Returns the application label from the package manager, or an empty string when the lookup
 * fails.
 */
fun getApplicationName(): String {
    var context = UTSAndroid.getAppContext()!!
    var packageManager: PackageManager? = null
    var applicationInfo: ApplicationInfo? = null
    try {
        packageManager = context.applicationContext.packageManager
        applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
    } catch (e: Exception) {
    }
    if (applicationInfo == null) {
        return ""
    }
    return packageManager?.getApplicationLabel(applicationInfo)?.toString() ?: ""
}
