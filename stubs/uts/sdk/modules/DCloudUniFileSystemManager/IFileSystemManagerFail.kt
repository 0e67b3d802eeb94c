// Stand-in for the file system API's IFileSystemManagerFail, the error its fail callbacks get.
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uniapp.IUniError

interface IFileSystemManagerFail : IUniError
