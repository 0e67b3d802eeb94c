// Stand-in for the file system API's FileManagerSuccessResult.
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSObject

open class FileManagerSuccessResult(
	open var errMsg: String
) : UTSObject()
