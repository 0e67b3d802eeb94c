package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.runtime.UniCustomEvent

/**
 * The formats at the selection, as the page reports them.
 */
open class UniEditorStatusChangeEvent(detail: UniEditorStatusChangeEventDetail) : UniCustomEvent<UniEditorStatusChangeEventDetail>("statuschange", detail)
