package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSObject

/**
 * The image fields that reach the page; each callback is optional, as in UniEditorElementOptions.
 */
open class UniEditorElementInsertImageOptions(
    open var src: String? = null,
    open var alt: String? = null,
    open var width: String? = null,
    open var height: String? = null,
    open var extClass: String? = null,
    open var data: Any? = null,
    open var success: ((res: UniEditorElementOptionsSuccessRes) -> Unit)? = null,
    open var fail: ((res: UniEditorElementOptionsFailRes) -> Unit)? = null,
    open var complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)? = null,
) : UTSObject()
