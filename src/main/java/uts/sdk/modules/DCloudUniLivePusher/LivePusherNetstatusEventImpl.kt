/*
 * Concrete "netstatus" event around network statistics, adding nothing to its base.
 */
package uts.sdk.modules.DCloudUniLivePusher

open class LivePusherNetstatusEventImpl(detail: UniLivePusherNetstatusEventDetail) : UniLivePusherNetstatusEvent(detail)
