package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The text of the current selection, empty when nothing is selected.
 */
open class UniEditorElementGetSelectionTextOptionsRes(
    @JsonNotNull
    open var text: String
) : UTSObject()
