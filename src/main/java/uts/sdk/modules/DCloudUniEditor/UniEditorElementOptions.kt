/*
 * Options for editor calls that take no other arguments: optional success, fail and complete
 * callbacks, each defaulting to null.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

open class UniEditorElementOptions(
    open var success: ((res: UniEditorElementOptionsSuccessRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
