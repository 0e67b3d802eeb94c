// Stand-in for the host runtime's toString(radix): a whole number prints without a fraction, as in JS; other values as themselves.
package io.dcloud.uts

fun Number.toString(radix: Number): String {
	val value = this.toDouble()
	if (value % 1.0 == 0.0 && kotlin.math.abs(value) < 9.007199254740992E15) return java.lang.Long.toString(value.toLong(), radix.toInt())
	return if (radix.toInt() == 10) value.toString() else java.lang.Long.toString(value.toLong(), radix.toInt())
}

// A value of either type, as a number prints or as itself.
fun Any.toString(radix: Number): String = if (this is Number) this.toString(radix) else this.toString()
