/*
 * Custom event type whose payload is a UniCameraScanCodeEventDetail.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniCameraScanCodeEvent(type: String, detail: UniCameraScanCodeEventDetail) : UniCustomEvent<UniCameraScanCodeEventDetail>(type, detail)
