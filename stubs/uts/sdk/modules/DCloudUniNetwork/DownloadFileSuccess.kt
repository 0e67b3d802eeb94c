// Stand-in for the network API's DownloadFileSuccess: where the host's downloadFile saved the file.
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.UTSObject

open class DownloadFileSuccess(
	open var tempFilePath: String
) : UTSObject()
