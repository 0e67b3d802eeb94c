/*
 * Custom event named "statechange" whose detail is a UniLivePusherStatechangeEventDetail with code
 * and message.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniLivePusherStatechangeEvent(detail: UniLivePusherStatechangeEventDetail) : UniCustomEvent<UniLivePusherStatechangeEventDetail>("statechange", detail)
