// Stand-in for the host runtime's component classes: a component's options, its factory, its instance and its
// public face. The host mounts a component from its CreateVueComponent (see UniPage and Render.kt).
package io.dcloud.uniapp.vue

import android.os.Handler
import android.os.Looper
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import kotlin.reflect.KProperty

open class VueComponentOptions(
	var name: String? = null,
	var inheritAttrs: Boolean = true,
	var mixins: Any? = null,
	var extends: Any? = null,
	var render: Any? = null,
	var __isScriptSetup: Boolean = false,
	var type: String = "component",
	var inject: Map<String, *>? = null,
	var props: Map<String, *>? = null,
	var propsNeedCastKeys: UTSArray<String>? = null,
	var emits: Map<String, *>? = null,
	var components: Map<String, CreateVueComponent>? = null,
	var styles: Map<String, *>? = null,
	// (props) -> render, or (props, SetupContext) -> render
	var setup: Function<Any?>? = null
)

open class CreateVueComponent(
	val clazz: Class<*>,
	val options: () -> VueComponentOptions,
	val create: (instance: ComponentInternalInstance, renderer: String) -> VueComponent
)

open class SetupContext(val expose: (exposed: Map<String, Any?>) -> Unit)

// A component's props, read and written through `by $props`. A write schedules the instance's effects.
class Props(private val ins: ComponentInternalInstance) : LinkedHashMap<String, Any?>() {
	@Suppress("UNCHECKED_CAST")
	operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T = get(property.name) as T

	operator fun <T> setValue(thisRef: Any?, property: KProperty<*>, value: T) {
		put(property.name, value)
		ins.scheduleFlush()
	}
}

open class VueComponent(val `$`: ComponentInternalInstance) {
	val `$props`: Props get() = `$`.props
	val `$exposed`: Map<String, Any?> get() = `$`.exposed
	val `$page`: UniPage? get() = `$`.page
	val `$el`: UniElement? get() = `$`.subTree?.el

	init {
		`$`.proxy = this
	}
}

open class ComponentInternalInstance(val page: UniPage?, val options: VueComponentOptions) {
	val uid: Number = nextUid++
	var proxy: VueComponent? = null
	var parent: ComponentInternalInstance? = null
	val props = Props(this)
	val exposed = Map<String, Any?>()
	val renderCache = UTSArray<Any?>()
	// The listeners that the parent gave ("onXxx" keys), which emit calls.
	val listeners = LinkedHashMap<String, Any?>()
	// The rest of what the parent gave: attributes (id, style) for the root element.
	val attrs = LinkedHashMap<String, Any?>()
	var render: (() -> Any?)? = null
	var subTree: VNode? = null
	var isMounted = false
	var isUnmounted = false
	internal val effects = ArrayList<() -> Unit>()
	internal val watchers = ArrayList<Watcher>()
	internal val refs = ArrayList<Ref<*>>()
	internal val reactives = ArrayList<Any>()
	internal val hooks = HashMap<String, ArrayList<Function<Any?>>>()
	private var snapshot: List<Any?> = emptyList()
	private var flushPosted = false

	fun emit(event: String, vararg args: Any?) {
		invokeHandler(listeners[toHandlerKey(event)], *args)
		parent?.scheduleFlush()
	}

	fun addHook(name: String, hook: Function<Any?>) {
		hooks.getOrPut(name) { ArrayList() }.add(hook)
	}

	fun callHooks(name: String, vararg args: Any?) {
		hooks[name]?.toList()?.forEach { invokeHandler(it, *args) }
	}

	internal fun takeSnapshot(): List<Any?> =
		props.values.toList() + refs.map { it.rawValue } + reactives.flatMap { fieldsOf(it) }

	// Runs the effects again once something of this instance changed, checks the watchers and renders again.
	fun scheduleFlush() {
		if (flushPosted || isUnmounted) return
		flushPosted = true
		Handler(Looper.getMainLooper()).post {
			flushPosted = false
			flush()
		}
	}

	fun flush() {
		if (isUnmounted) return
		val now = takeSnapshot()
		if (now != snapshot) {
			snapshot = now
			effects.toList().forEach { it() }
		}
		watchers.toList().forEach { it.check() }
		if (isMounted) page?.patchComponent(this)
	}

	internal fun settle() {
		snapshot = takeSnapshot()
	}

	companion object {
		private var nextUid = 0
	}
}

internal fun fieldsOf(obj: Any): List<Any?> {
	val values = ArrayList<Any?>()
	var type: Class<*>? = obj.javaClass
	while (type != null && type != Any::class.java) {
		for (field in type.declaredFields) {
			if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
			field.isAccessible = true
			values.add(field.get(obj))
		}
		type = type.superclass
	}
	return values
}

fun toHandlerKey(event: String): String = "on" + event.replaceFirstChar { it.uppercase() }

// Calls a handler of any arity with as many of the arguments as it takes.
@Suppress("UNCHECKED_CAST")
fun invokeHandler(handler: Any?, vararg args: Any?): Any? {
	return when (handler) {
		is Function0<*> -> handler()
		is Function1<*, *> -> (handler as Function1<Any?, Any?>)(args.getOrNull(0))
		is Function2<*, *, *> -> (handler as Function2<Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1))
		is Function3<*, *, *, *> -> (handler as Function3<Any?, Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1), args.getOrNull(2))
		else -> null
	}
}
