// Stand-in for the location API's StopLocationUpdateOptions, which the host hands to a provider.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

open class StopLocationUpdateOptions : UTSObject()
