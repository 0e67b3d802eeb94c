/*
 * Snapshot result: the image width, height and temporary file path.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uts.UTSObject

open class SnapCallbackMessage(
	open var width: Number,
	open var height: Number,
	open var tempImagePath: String
) : UTSObject()
