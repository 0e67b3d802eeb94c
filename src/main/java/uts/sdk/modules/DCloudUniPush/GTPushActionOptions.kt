/*
 * Callbacks that GTPushService invokes with the client id, a transmitted message or clicked
 * notification data.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSObject

open class GTPushActionOptions(
    open var onGTCidReceived: ((cid: String) -> Unit)? = null,
    open var onGTMessageReceived: ((res: String) -> Unit)? = null,
    open var onGTNotificationMessageClicked: ((res: String) -> Unit)? = null
) : UTSObject()
