// Stand-in for the host runtime's page: it shows on an activity and mounts a tree of virtual nodes into elements
// and components, patches it when a component renders again or the host gives new props, and unmounts it.
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.framework.hideApp
import io.dcloud.uniapp.framework.showApp
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.SetupContext
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.activeInstance
import io.dcloud.uniapp.vue.toHandlerKey
import io.dcloud.uts.UTSArray

open class UniPage(val activity: Activity) {
	val container = FrameLayout(activity)
	val pageNode = PageNode(this)
	val root = UniViewElementImpl(NodeData("page"), pageNode)
	var vnode: VNode? = null
	// The dialog pages opened on this page, the top one last.
	val `$systemDialogPages` = UTSArray<UniDialogPage>()
	val `$el`: UniElementImpl get() = root
	val getElementById: (String) -> UniElement? = { id -> findById(root, id) }

	// The top page tells the app's hooks when its activity stops and starts again.
	private val lifecycle = object : Application.ActivityLifecycleCallbacks {
		override fun onActivityStopped(a: Activity) {
			if (a === activity && pages.lastOrNull() === this@UniPage) hideApp()
		}

		override fun onActivityStarted(a: Activity) {
			if (a === activity && pages.lastOrNull() === this@UniPage) showApp()
		}

		override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
		override fun onActivityResumed(a: Activity) {}
		override fun onActivityPaused(a: Activity) {}
		override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
		override fun onActivityDestroyed(a: Activity) {}
	}

	init {
		activity.setContentView(container)
		activity.application.registerActivityLifecycleCallbacks(lifecycle)
		pages.push(this)
	}

	class NodeData(override val tagName: String) : INodeData

	// Mounts the page's content, or patches what is mounted with new props.
	fun render(node: VNode): VNode {
		val old = vnode
		if (old == null) mountNode(node, root, null, root.children.size) else patch(old, node, root, null)
		vnode = node
		return node
	}

	fun unmount() {
		vnode?.let { unmountNode(it) }
		vnode = null
		pages.remove(this)
		activity.application.unregisterActivityLifecycleCallbacks(lifecycle)
	}

	fun getElementById(id: String): UniElement? = findById(root, id)

	private fun findById(element: UniElement, id: String): UniElement? {
		if (element.id == id) return element
		for (child in element.children) findById(child, id)?.let { return it }
		return null
	}

	private fun createElement(tag: String): UniElementImpl {
		val type = UniSDKEngine.elementClasses[tag]
			?: if (tag == "native-view") UniNativeViewElement::class.java else UniViewElementImpl::class.java
		return type.getConstructor(INodeData::class.java, PageNode::class.java).newInstance(NodeData(tag), pageNode) as UniElementImpl
	}

	@Suppress("UNCHECKED_CAST")
	private fun setRef(ref: Any?, value: UniElement?) {
		if (ref is Ref<*>) (ref as Ref<Any?>).value = value
	}

	private fun eventName(key: String) = key.substring(2).replaceFirstChar { it.lowercase() }

	private fun camelize(key: String) = key.replace(Regex("-([a-z])")) { it.groupValues[1].uppercase() }

	private fun applyElementProps(el: UniElementImpl, props: Map<String, Any?>?) {
		el.listeners.clear()
		props?.forEach { (key, value) ->
			when {
				key == "ref" -> setRef(value, el)
				// The class is dropped here, while the host's renderer applies a class to the
				// element.
				key == "ref_key" || key == "key" || key == "class" -> {}
				key == "id" -> el.id = value as String?
				key == "style" -> (value as? Map<*, *>)?.forEach { (name, v) -> el.style.setProperty(name.toString(), v) }
				key.startsWith("on") && value is Function<*> -> el.listeners[eventName(key)] = value
				else -> el.attributes[key] = value
			}
		}
		el.attributesSet()
	}

	// Sets the declared props (given ones, else defaults), the listeners and the rest, the attributes.
	private fun applyComponentProps(ins: ComponentInternalInstance, given: Map<String, Any?>?, initial: Boolean) {
		val declared = ins.options.props ?: emptyMap<String, Any?>()
		val values = HashMap<String, Any?>()
		ins.listeners.clear()
		ins.attrs.clear()
		given?.forEach { (key, value) ->
			val name = camelize(key)
			when {
				declared.containsKey(name) -> values[name] = value
				key.startsWith("on") && value is Function<*> -> ins.listeners[key] = value
				key != "ref" && key != "ref_key" && key != "key" -> ins.attrs[key] = value
			}
		}
		for ((name, spec) in declared) {
			val value = if (values.containsKey(name)) values[name] else {
				val default = (spec as? Map<*, *>)?.get("default")
				if (default is Function0<*>) default() else default
			}
			if (initial || ins.props[name] != value) ins.props[name] = value
		}
	}

	private fun mountNode(node: VNode, parent: UniElementImpl, owner: ComponentInternalInstance?, index: Int) {
		val type = node.type
		if (type is CreateVueComponent) {
			mountComponent(node, type, parent, owner, index)
			return
		}
		val el = createElement(type as String)
		el.owner = owner
		el.parentElement = parent
		parent.children.add(index, el)
		node.el = el
		applyElementProps(el, node.props)
		node.children?.filterIsInstance<VNode>()?.forEach { mountNode(it, el, owner, el.children.size) }
		if (el is UniNativeViewElement) el.dispatchEvent(UniNativeViewInitEvent(el))
	}

	private fun mountComponent(node: VNode, type: CreateVueComponent, parent: UniElementImpl, owner: ComponentInternalInstance?, index: Int) {
		val ins = ComponentInternalInstance(this, type.options())
		ins.parent = owner
		node.component = ins
		val component = type.create(ins, "")
		applyComponentProps(ins, node.props, true)
		val prev = activeInstance
		activeInstance = ins
		@Suppress("UNCHECKED_CAST")
		val result = try {
			when (val setup = ins.options.setup) {
				is Function1<*, *> -> (setup as (Any?) -> Any?)(component)
				is Function2<*, *, *> -> (setup as (Any?, Any?) -> Any?)(component, SetupContext { ins.exposed.putAll(it) })
				else -> null
			}
		} finally {
			activeInstance = prev
		}
		@Suppress("UNCHECKED_CAST")
		ins.render = result as () -> Any?
		ins.settle()
		val tree = ins.render!!() as VNode
		ins.subTree = tree
		mountNode(tree, parent, ins, index)
		node.el = tree.el
		applyAttrs(ins)
		setRef(node.props?.get("ref"), tree.el)
		ins.isMounted = true
		ins.callHooks("mounted")
	}

	// The component's attributes go to its root element, also after a patch or when the root is mounted anew.
	private fun applyAttrs(ins: ComponentInternalInstance) {
		val el = ins.subTree?.el as? UniElementImpl ?: return
		if (!ins.options.inheritAttrs) return
		val attrs = ins.attrs
		// Only id and style reach the root here; Vue's fallthrough also passes class, other
		// attributes and undeclared listeners.
		attrs["id"]?.let { el.id = it as String }
		(attrs["style"] as? Map<*, *>)?.forEach { (name, v) -> el.style.setProperty(name.toString(), v) }
	}

	// Renders the component again and patches its tree.
	fun patchComponent(ins: ComponentInternalInstance) {
		val old = ins.subTree ?: return
		val parent = old.el?.parentElement as UniElementImpl? ?: return
		val tree = ins.render!!() as VNode
		patch(old, tree, parent, ins)
		ins.subTree = tree
		applyAttrs(ins)
	}

	private fun patch(old: VNode, node: VNode, parent: UniElementImpl, owner: ComponentInternalInstance?) {
		if (old.type != node.type || old.key != node.key) {
			val index = parent.children.indexOf(old.el).coerceAtLeast(0)
			unmountNode(old)
			mountNode(node, parent, owner, index.coerceAtMost(parent.children.size))
			return
		}
		node.el = old.el
		val ins = old.component
		if (ins != null) {
			node.component = ins
			applyComponentProps(ins, node.props, false)
			applyAttrs(ins)
			setRef(node.props?.get("ref"), ins.subTree?.el)
			// Every parent patch makes the child render again here, while Vue re-renders a child
			// component only when its props or slots changed.
			ins.scheduleFlush()
			return
		}
		val el = old.el as UniElementImpl
		applyElementProps(el, node.props)
		val before = old.children?.filterIsInstance<VNode>() ?: emptyList()
		val after = node.children?.filterIsInstance<VNode>() ?: emptyList()
		// Children are matched by position only, while Vue matches keyed children by key. A
		// reordered keyed list fails the key check in patch, so each moved child is unmounted and
		// mounted anew.
		for (i in after.indices) {
			if (i < before.size) patch(before[i], after[i], el, owner) else mountNode(after[i], el, owner, el.children.size)
		}
		for (i in after.size until before.size) unmountNode(before[i])
	}

	private fun unmountNode(node: VNode) {
		val ins = node.component
		if (ins != null) {
			ins.callHooks("beforeUnmount")
			ins.subTree?.let { unmountNode(it) }
			ins.isUnmounted = true
			ins.callHooks("unmounted")
			setRef(node.props?.get("ref"), null)
			return
		}
		node.children?.filterIsInstance<VNode>()?.forEach { unmountNode(it) }
		val el = node.el ?: return
		el.parentElement?.children?.remove(el)
		el.getAndroidView()?.let { container.removeView(it) }
		setRef(node.props?.get("ref"), null)
	}

	companion object {
		// The pages the host shows, the top one last.
		val pages = UTSArray<UniPage>()
	}
}
