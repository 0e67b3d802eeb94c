/*
 * Custom event named "netstatus" whose detail is a UniLivePusherNetstatusEventDetail.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniLivePusherNetstatusEvent(detail: UniLivePusherNetstatusEventDetail) : UniCustomEvent<UniLivePusherNetstatusEventDetail>("netstatus", detail)
