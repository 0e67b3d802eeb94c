/*
 * Initialization detail that reports the camera's maximum zoom, or null when unset.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uts.UTSObject

open class UniCameraInitDoneEventDetail(
	open var maxZoom: Number? = null
) : UTSObject()
