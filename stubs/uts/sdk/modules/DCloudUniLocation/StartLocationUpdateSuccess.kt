// Stand-in for the location API's StartLocationUpdateSuccess: updates have started.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

open class StartLocationUpdateSuccess : UTSObject()
