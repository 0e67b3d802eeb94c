/*
 * All parsing happens once, in init; when the text is not a JSON object, the initial values stand.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

/**
 * A message from its JSON text: title (the app's name when missing), content (the text when missing), payload and
 * delay in seconds. A text that is not a JSON object is the content and the payload. A 1.0 message with a title and
 * content asks for a notification.
 */
class PushMessage(json: String, appName: String, isUniPush2: Boolean) {
    var title: String = appName
    var content: String = json
    var payload: Any? = json
    var mDelay: Int = 0
    var needCreateNotification: Boolean = false

    init {
        val jsonObject = JSON.parseObject(json)
        if (jsonObject != null) {
            val title = jsonObject.getString("title")
            val content = jsonObject.getString("content")
            // An empty or missing title keeps the app name.
            if (!title.isNullOrEmpty()) this.title = title
            this.content = content ?: json
            // For JSON objects, payload is the payload field, null when absent, and not the raw
            // text.
            payload = jsonObject["payload"]
            mDelay = jsonObject.getNumber("delay")?.toInt() ?: 0
            // Judged on the parsed fields: e.g. {"content":"hi"} gets no notification, even though
            // title holds the app name.
            needCreateNotification = !isUniPush2 && !title.isNullOrEmpty() && !content.isNullOrEmpty()
        }
    }

    fun getJsonObject(): UTSJSONObject = _uO("title" to title, "content" to content, "payload" to payload)
}
