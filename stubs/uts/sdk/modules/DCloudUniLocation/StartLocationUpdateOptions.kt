// Stand-in for the location API's StartLocationUpdateOptions, which the host hands to a provider.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

open class StartLocationUpdateOptions(
	open var provider: String? = null,
	open var type: String? = null,
	open var success: ((result: StartLocationUpdateSuccess) -> Unit)? = null,
	open var fail: ((result: IGetLocationFail) -> Unit)? = null,
	open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
