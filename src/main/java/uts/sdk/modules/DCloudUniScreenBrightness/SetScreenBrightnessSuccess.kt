/*
 * Success result of setting brightness; it carries no fields.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.UTSObject

open class SetScreenBrightnessSuccess () : UTSObject()
