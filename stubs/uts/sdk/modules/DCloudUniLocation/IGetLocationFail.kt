// Stand-in for the location API's IGetLocationFail, which the host hands to the location providers.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uniapp.IUniError

interface IGetLocationFail : IUniError
