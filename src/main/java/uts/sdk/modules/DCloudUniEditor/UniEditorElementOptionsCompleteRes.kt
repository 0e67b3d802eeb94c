package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The message of the outcome, success or failure.
 */
open class UniEditorElementOptionsCompleteRes(
    @JsonNotNull
    open var errMsg: String
) : UTSObject()
