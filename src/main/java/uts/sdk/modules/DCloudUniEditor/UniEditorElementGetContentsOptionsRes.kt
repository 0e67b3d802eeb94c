package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The editor's content in three forms; delta is untyped, html and text are strings.
 */
open class UniEditorElementGetContentsOptionsRes(
    @JsonNotNull
    open var html: String,
    @JsonNotNull
    open var text: String,
    @JsonNotNull
    open var delta: Any
) : UTSObject()
