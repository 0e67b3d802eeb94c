// Stand-in for the file system API's RemoveSavedFileOptions.
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSObject

open class RemoveSavedFileOptions(
	open var filePath: String,
	open var success: ((res: FileManagerSuccessResult) -> Unit)? = null,
	open var fail: ((res: IFileSystemManagerFail) -> Unit)? = null
) : UTSObject()
