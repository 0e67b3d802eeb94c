/*
 * Concrete "error" event around a UniError, adding nothing to its base.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.UniError

open class LivePusherErrorEventImpl(detail: UniError) : UniLivePusherErrorEvent(detail)
