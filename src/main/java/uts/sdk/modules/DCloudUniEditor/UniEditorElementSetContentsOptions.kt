package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

/**
 * delta is used when given, else html; each callback is optional, as in UniEditorElementOptions.
 */
open class UniEditorElementSetContentsOptions(
    open var delta: Any? = null,
    open var html: String? = null,
    open var success: ((res: UniEditorElementOptionsSuccessRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
