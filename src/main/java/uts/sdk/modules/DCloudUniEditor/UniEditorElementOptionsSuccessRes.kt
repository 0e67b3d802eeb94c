package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The page's message for the command, such as "insertText:ok".
 */
open class UniEditorElementOptionsSuccessRes(
    @JsonNotNull
    open var errMsg: String
) : UTSObject()
