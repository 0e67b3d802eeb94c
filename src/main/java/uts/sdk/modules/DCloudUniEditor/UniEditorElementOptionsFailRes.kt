package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Why the command failed, such as "fail editor disposed".
 */
open class UniEditorElementOptionsFailRes(
    @JsonNotNull
    open var errMsg: String
) : UTSObject()
