// Stand-in for the location API's GetLocationOptions, which the host hands to a provider's getLocation.
package uts.sdk.modules.DCloudUniLocation

import io.dcloud.uts.UTSObject

/**
 * `timeout` is how long, in ms, a live fix is waited for. `complete` receives either the success or
 * the failure object.
 */
open class GetLocationOptions(
	open var timeout: Number? = null,
	open var success: ((result: GetLocationSuccess) -> Unit)? = null,
	open var fail: ((result: IGetLocationFail) -> Unit)? = null,
	open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
