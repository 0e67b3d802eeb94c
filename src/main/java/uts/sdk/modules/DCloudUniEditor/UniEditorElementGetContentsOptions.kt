/*
 * Options for a contents request: optional success, fail and complete callbacks, each receiving
 * its own typed result object.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

open class UniEditorElementGetContentsOptions(
    open var success: ((res: UniEditorElementGetContentsOptionsRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
