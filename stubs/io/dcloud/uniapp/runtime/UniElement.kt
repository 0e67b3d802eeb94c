// Stand-in for the host runtime's elements: the element tree of a page, its styles, listeners and events, and
// the native-view element that carries an Android view.
package io.dcloud.uniapp.runtime

import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.invokeHandler
import io.dcloud.uts.UTSArray

interface UniElement {
	val nodeName: String
	var id: String?
	val children: UTSArray<UniElement>
	var parentElement: UniElement?
	val style: CSSStyleDeclaration
	fun getAndroidView(): View?
	fun dispatchEvent(event: UniEvent)
}

interface IUniNativeElement : UniElement

open class CSSStyleDeclaration : LinkedHashMap<String, Any?>() {
	/**
	 * Only stores the value; setting a property on the host's style also restyles the element's
	 * view.
	 */
	fun setProperty(name: String, value: Any?) {
		put(name, value)
	}

	fun getPropertyValue(name: String): Any? = get(name)
}

open class UniElementImpl(val data: INodeData, val pageNode: PageNode) : UniElement {
	override val nodeName: String get() = data.tagName.uppercase()
	override var id: String? = null
	override val children = UTSArray<UniElement>()
	override var parentElement: UniElement? = null
	override val style = CSSStyleDeclaration()
	val attributes = LinkedHashMap<String, Any?>()
	val listeners = LinkedHashMap<String, Any?>()
	// The component whose render made this element; it runs its effects again after a listener ran.
	var owner: ComponentInternalInstance? = null
	val page: UniPage get() = pageNode.page

	/**
	 * Always null here for a plain element; in the host a rendered element has an Android view.
	 */
	override fun getAndroidView(): View? = null

	// The host calls this once it has set the element's attributes, at mount and on each patch.
	open fun attributesSet() {}

	override fun dispatchEvent(event: UniEvent) {
		if (event.target == null) event.target = this
		val listener = listeners[event.type] ?: return
		invokeHandler(listener, event)
		owner?.scheduleFlush()
	}

	open fun clone(): Any = javaClass.getConstructor(INodeData::class.java, PageNode::class.java).newInstance(data, pageNode)
}

open class UniViewElementImpl(data: INodeData, pageNode: PageNode) : UniElementImpl(data, pageNode)

open class UniNativeViewElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), IUniNativeElement {
	private var view: View? = null

	// Puts the view into the page in place of any view bound before.
	fun bindAndroidView(view: View) {
		this.view?.let { pageNode.page.container.removeView(it) }
		(view.parent as ViewGroup?)?.removeView(view)
		this.view = view
		pageNode.page.container.addView(view)
	}

	override fun getAndroidView(): View? = view
}
