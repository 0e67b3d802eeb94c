package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

/**
 * The mentioned user and the mention's colours; each callback is optional, as in UniEditorElementOptions.
 */
open class UniEditorElementInsertMentionOptions(
    open var id: String? = null,
    open var name: String? = null,
    open var color: String? = null,
    open var background: String? = null,
    open var radius: String? = null,
    open var success: ((res: UniEditorElementOptionsSuccessRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
