package uts.sdk.modules.DCloudUniRichText

import io.dcloud.uts.UTSObject

/**
 * src is the clicked image's, href the clicked link's; the other is null.
 */
open class UniRichTextItemClickEventDetail(
	open var src: String? = null,
	open var href: String? = null
) : UTSObject()
