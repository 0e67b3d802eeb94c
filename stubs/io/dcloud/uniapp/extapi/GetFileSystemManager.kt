// Stand-in for the host runtime's uni.getFileSystemManager: the app's file manager over java.io.File.
package io.dcloud.uniapp.extapi

import java.io.File
import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult
import uts.sdk.modules.DCloudUniFileSystemManager.FileSystemManager
import uts.sdk.modules.DCloudUniFileSystemManager.FileSystemManagerFailImpl
import uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions

/**
 * Only removeSavedFile is implemented here; the public FileSystemManager also reads, writes,
 * copies and lists files.
 */
private class FileSystemManagerImpl : FileSystemManager {
	override fun removeSavedFile(options: RemoveSavedFileOptions) {
		val file = File(options.filePath)
		if (file.isFile && file.delete()) options.success?.invoke(FileManagerSuccessResult("removeSavedFile:ok"))
		else options.fail?.invoke(FileSystemManagerFailImpl(if (file.exists()) 1300201 else 1300002))
	}
}

fun getFileSystemManager(): FileSystemManager = FileSystemManagerImpl()
