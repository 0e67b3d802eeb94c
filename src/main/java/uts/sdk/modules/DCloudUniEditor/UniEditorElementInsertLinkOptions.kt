package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

/**
 * The link's text and address; each callback is optional, as in UniEditorElementOptions.
 */
open class UniEditorElementInsertLinkOptions(
    open var text: String? = null,
    open var href: String? = null,
    open var success: ((res: UniEditorElementOptionsSuccessRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
