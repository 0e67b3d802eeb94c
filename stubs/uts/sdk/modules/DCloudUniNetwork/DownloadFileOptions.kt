// Stand-in for the network API's DownloadFileOptions, which the host's downloadFile takes.
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.UTSObject

open class DownloadFileOptions(
	open var url: String,
	open var filePath: String? = null,
	open var success: ((result: DownloadFileSuccess) -> Unit)? = null
) : UTSObject()
