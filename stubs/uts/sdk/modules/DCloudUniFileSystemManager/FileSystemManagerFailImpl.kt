// Stand-in for the file system API's error with its code table (the codes that the host's file manager gives).
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

val FileSystemManagerUniErrors: Map<Number, String> = Map<Number, String>(_uA<UTSArray<Any>>(
	_uA<Any>(1300002, "no such file or directory"),
	_uA<Any>(1300201, "system error")
))

open class FileSystemManagerFailImpl(errCode: Number) : UniError("uni-fileSystemManager", errCode, FileSystemManagerUniErrors[errCode] ?: ""), IFileSystemManagerFail
