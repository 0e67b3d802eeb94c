// Stand-in for the host runtime's reactivity: refs, computed values, watchers and lifecycle hooks. Plain: no
// dependency tracking; an instance's effects run again after any change of its props, refs or reactive objects,
// and each watcher compares its source with the value it saw last.
package io.dcloud.uniapp.vue

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.UTSArray

internal var activeInstance: ComponentInternalInstance? = null

fun getCurrentInstance(): ComponentInternalInstance? = activeInstance

open class Ref<T>(value: T) {
	internal var owner: ComponentInternalInstance? = null
	internal var rawValue: T = value

	open var value: T
		get() = rawValue
		set(value) {
			if (rawValue === value) return
			rawValue = value
			owner?.scheduleFlush()
		}
}

/**
 * It is recomputed on each read, with no cache as in Vue, and setting value does nothing.
 */
open class ComputedRef<T>(private val getter: () -> T) : Ref<T?>(null) {
	@Suppress("UNCHECKED_CAST")
	override var value: T?
		get() = getter()
		set(value) {}
}

fun <T> ref(value: T): Ref<T> = Ref(value).also { r ->
	activeInstance?.let { r.owner = it; it.refs.add(r) }
}

@Suppress("UNCHECKED_CAST")
fun <T> computed(getter: () -> T): ComputedRef<T> = ComputedRef(getter)

fun <T : Any> reactive(target: T): T = target.also { activeInstance?.reactives?.add(it) }

fun unref(value: Any?): Any? = if (value is Ref<*>) value.value else value

fun setRefValue(target: Any?, key: String, value: Any?) {
	@Suppress("UNCHECKED_CAST")
	val holder = target as MutableMap<String, Any?>
	val current = holder[key]
	@Suppress("UNCHECKED_CAST")
	if (current is Ref<*>) (current as Ref<Any?>).value = value else holder[key] = value
}

fun nextTick(callback: (() -> Unit)? = null) {
	Handler(Looper.getMainLooper()).post { callback?.invoke() }
}

open class WatchOptions(
	open var immediate: Boolean? = null,
	open var deep: Boolean? = null
)

internal class Watcher(private val source: Any, private val callback: Function<Any?>) {
	private var last: Any? = read()

	/**
	 * A reactive object used as the source is read as itself, so this watcher never fires, while
	 * Vue watches a reactive object deeply. The deep option is ignored.
	 */
	private fun read(): Any? = when (source) {
		is Ref<*> -> source.value
		is UTSArray<*> -> source.map { unref(if (it is Function0<*>) it() else it) }
		is Function0<*> -> source()
		else -> source
	}

	fun fire(old: Any?) {
		invokeHandler(callback, last, old)
	}

	fun check() {
		val now = read()
		if (now == last) return
		val old = last
		last = now
		fire(old)
	}
}

// source: a getter, a Ref or an array of them; callback: (), (new), or (new, old).
fun watch(source: Any, callback: Function<Any?>, options: WatchOptions? = null): () -> Unit {
	val watcher = Watcher(source, callback)
	val ins = activeInstance
	ins?.watchers?.add(watcher)
	if (options?.immediate == true) watcher.fire(null)
	return { ins?.watchers?.remove(watcher) }
}

fun watchEffect(effect: () -> Unit): () -> Unit {
	val ins = activeInstance
	ins?.effects?.add(effect)
	effect()
	return { ins?.effects?.remove(effect) }
}

fun onMounted(hook: () -> Unit) = activeInstance?.addHook("mounted", hook)
fun onBeforeUnmount(hook: () -> Unit) = activeInstance?.addHook("beforeUnmount", hook)
fun onUnmounted(hook: () -> Unit) = activeInstance?.addHook("unmounted", hook)
