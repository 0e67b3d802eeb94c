/*
 * Holds the optional success, fail and complete functions that pusher operations invoke with their
 * results.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class LivePusherOptions (
	open var success: ((res: UTSJSONObject) -> Unit)? = null,
	open var fail: ((res: UTSJSONObject) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null,
) : UTSObject()
