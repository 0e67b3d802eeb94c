// Stand-in for the host runtime's UTSArray: a JS-like array over an ArrayList.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E> {
	constructor() : super()
	constructor(items: Collection<E>) : super(items)
	constructor(vararg items: E) : super(items.asList())

	var length: Number
		get() = size
		set(value) {
			while (size > value.toInt()) removeAt(size - 1)
		}

	operator fun get(index: Number): E = super.get(index.toInt())

	operator fun set(index: Number, value: E) {
		super.set(index.toInt(), value)
	}

	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}

	fun splice(start: Number, deleteCount: Number): UTSArray<E> {
		// A negative start becomes 0 here, so splice(-1, 1) removes the first item; JS removes the
		// last.
		val from = start.toInt().coerceIn(0, size)
		val to = (from + deleteCount.toInt()).coerceIn(from, size)
		val removed = UTSArray<E>(subList(from, to))
		subList(from, to).clear()
		return removed
	}

	fun includes(item: E): Boolean = contains(item)

	// As JS forEach: visits by index the items there at the start, so a callback may remove items while it runs.
	fun forEach(callbackfn: (value: E) -> Unit) {
		val end = size
		var i = 0
		while (i < end && i < size) callbackfn(super.get(i++))
	}
}

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray(items.asList())
