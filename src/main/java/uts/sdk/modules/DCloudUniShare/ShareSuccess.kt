/*
 * Share success result; a successful share reports no data.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.UTSObject

open class ShareSuccess (): UTSObject()
