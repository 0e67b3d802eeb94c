// Stand-in for the host runtime's event of its `rich-text-native` element: a link (href) or an image (src) was tapped.
package io.dcloud.uniapp.runtime

open class UniNativeRichTextItemClickEventDetail(open var src: String? = null, open var href: String? = null)

open class UniNativeRichTextItemClickEvent(type: String, detail: UniNativeRichTextItemClickEventDetail) : UniCustomEvent<UniNativeRichTextItemClickEventDetail>(type, detail)
