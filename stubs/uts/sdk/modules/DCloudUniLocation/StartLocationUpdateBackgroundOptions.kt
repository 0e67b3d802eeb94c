// Stand-in for the location API's StartLocationUpdateBackgroundOptions, which the host hands to a provider.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

open class StartLocationUpdateBackgroundOptions(
	open var provider: String? = null,
	open var type: String? = null,
	open var success: ((result: StartLocationUpdateSuccess) -> Unit)? = null,
	open var fail: ((result: IGetLocationFail) -> Unit)? = null,
	open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
