/*
 * Custom event type whose payload is a UniCameraStopEventDetail.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniCameraStopEvent(type: String, detail: UniCameraStopEventDetail) : UniCustomEvent<UniCameraStopEventDetail>(type, detail)
