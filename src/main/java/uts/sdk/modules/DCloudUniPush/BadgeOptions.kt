package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSObject

/**
 * The title and content of the notification that carries the badge number.
 */
open class BadgeOptions(
    open var title: String? = null,
    open var content: String? = null
) : UTSObject()
