/*
 * Custom event named "error" whose detail is the UniError itself.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniLivePusherErrorEvent(detail: UniError) : UniCustomEvent<UniError>("error", detail)
