/*
 * Concrete "statechange" event around a code and message, adding nothing.
 */
package uts.sdk.modules.DCloudUniLivePusher

open class LivePusherStatechangeEventImpl(detail: UniLivePusherStatechangeEventDetail) : UniLivePusherStatechangeEvent(detail)
