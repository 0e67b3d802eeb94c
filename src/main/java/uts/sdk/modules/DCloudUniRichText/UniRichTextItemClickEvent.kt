/*
 * Custom event whose detail holds the clicked image's src or the clicked link's href.
 */
package uts.sdk.modules.DCloudUniRichText

import io.dcloud.uniapp.runtime.UniCustomEvent

open class UniRichTextItemClickEvent(type: String, detail: UniRichTextItemClickEventDetail) : UniCustomEvent<UniRichTextItemClickEventDetail>(type, detail)
