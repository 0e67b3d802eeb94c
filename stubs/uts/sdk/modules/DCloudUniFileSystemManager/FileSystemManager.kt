// Stand-in for the file system API's FileSystemManager, which the host's getFileSystemManager returns.
package uts.sdk.modules.DCloudUniFileSystemManager

interface FileSystemManager {
	fun removeSavedFile(options: RemoveSavedFileOptions)
}
