/*
 * Options for reading the selected text: optional success, fail and complete callbacks, each
 * taking a differently typed result object.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

open class UniEditorElementGetSelectionTextOptions(
    open var success: ((res: UniEditorElementGetSelectionTextOptionsRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
