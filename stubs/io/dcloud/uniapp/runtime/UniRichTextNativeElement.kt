// Stand-in for the host runtime's `rich-text-native` element: it shows its `nodes` (an array of node objects or a
// string of HTML) in a TextView on the page, links and images as tappable spans; a tap dispatches `itemclick`
// with the image's src or the link's href.
package io.dcloud.uniapp.runtime

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class UniRichTextNativeElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode) {
	private val textView = TextView(pageNode.page.activity).also { pageNode.page.container.addView(it) }

	inner class ItemSpan(val src: String?, val href: String?) : ClickableSpan() {
		override fun onClick(widget: View) {
			dispatchEvent(UniNativeRichTextItemClickEvent("itemclick", UniNativeRichTextItemClickEventDetail(src, href)))
		}
	}

	override fun getAndroidView(): View = textView

	// Shows the nodes and selectable as they are set now.
	override fun attributesSet() {
		val nodes = attributes["nodes"]
		textView.text = when (nodes) {
			is String -> fromHtml(nodes)
			is UTSArray<*> -> SpannableStringBuilder().also { append(it, nodes) }
			else -> ""
		}
		textView.setTextIsSelectable(attributes["selectable"] == true)
		textView.movementMethod = LinkMovementMethod.getInstance()
	}

	private fun fromHtml(html: String): Spanned {
		// With no ImageGetter, Android draws each img as a placeholder icon, not as the picture
		// the host element shows.
		val text = SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
		text.getSpans(0, text.length, URLSpan::class.java).forEach { replace(text, it, ItemSpan(null, it.url)) }
		text.getSpans(0, text.length, ImageSpan::class.java).forEach { replace(text, it, ItemSpan(it.source, null)) }
		return text
	}

	private fun replace(text: SpannableStringBuilder, old: Any, span: ItemSpan) {
		val start = text.getSpanStart(old)
		val end = text.getSpanEnd(old)
		if (old is URLSpan) text.removeSpan(old)
		text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
	}

	private fun append(text: SpannableStringBuilder, nodes: UTSArray<*>) {
		for (node in nodes) {
			val obj = node as? UTSJSONObject ?: continue
			val name = obj["name"] as String?
			val attrs = obj["attrs"] as? UTSJSONObject
			val start = text.length
			when {
				obj["text"] != null -> text.append(obj["text"].toString())
				name == "br" -> text.append("\n")
				// In a node array an image shows only as this object character, with no picture
				// drawn.
				name == "img" -> text.append("\uFFFC")
				else -> (obj["children"] as? UTSArray<*>)?.let { append(text, it) }
			}
			val span = when (name) {
				"img" -> ItemSpan(attrs?.get("src")?.toString(), null)
				"a" -> ItemSpan(null, attrs?.get("href")?.toString())
				else -> null
			}
			if (span != null && text.length > start) text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
	}
}
