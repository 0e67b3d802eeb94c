/*
 * Custom event type whose payload is a UniCameraInitDoneEventDetail.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniCameraInitDoneEvent(type: String, detail: UniCameraInitDoneEventDetail) : UniCustomEvent<UniCameraInitDoneEventDetail>(type, detail)
