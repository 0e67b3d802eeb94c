/*
 * Handles each start as one push event and stops that start at once, so the service does not
 * linger between events.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.igexin.sdk.PushManager

/**
 * The app's receiving service for the push SDK: hands the client id, transmissions and notification clicks to the
 * action that PushActionHolder holds. Before push is initialised there is none and they go to the module's own
 * (getGTCallBack), which queues a click for the first onPushMessage callback.
 */
class GTPushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val options = (PushActionHolder.getPushAction() ?: getGTCallBack()).options
        // A missing intent or extra yields an empty string, never null.
        val data = intent?.getStringExtra(PushManager.EXTRA_DATA) ?: ""
        // Unknown or absent types match no branch and invoke nothing.
        when (intent?.getStringExtra(PushManager.EXTRA_TYPE)) {
            PushManager.TYPE_CID -> options?.onGTCidReceived?.invoke(data)
            PushManager.TYPE_MESSAGE -> options?.onGTMessageReceived?.invoke(data)
            PushManager.TYPE_CLICK -> options?.onGTNotificationMessageClicked?.invoke(data)
        }
        stopSelf(startId)
        // Not sticky: after a kill the system does not restart the service with a null intent.
        return START_NOT_STICKY
    }
}
