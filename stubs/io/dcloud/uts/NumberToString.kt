// Stand-in for the host runtime's number printing: a Number as JS prints it (`n.toString(radix)`), and any value
// that may be a number (or null) printed the same way.
package io.dcloud.uts

fun Number.toString(radix: Number): String {
	val d = this.toDouble()
	if (d.isNaN() || d.isInfinite() || d != kotlin.math.floor(d) || kotlin.math.abs(d) >= 1e21) {
		// The radix is ignored here and Kotlin's form is used, so 1e21 prints "1.0E21" and
		// (0.5).toString(2) prints "0.5"; JS gives "1e+21" and "0.1".
		return if (d.isInfinite()) (if (d > 0) "Infinity" else "-Infinity") else if (d.isNaN()) "NaN" else d.toString()
	}
	return java.lang.Long.toString(d.toLong(), radix.toInt())
}

fun Any?.toString_number_nullable(radix: Number = 10): String = when (this) {
	null -> "null"
	is Number -> this.toString(radix)
	else -> this.toString()
}

// A value of either type, as a number prints or as itself.
fun Any.toString(radix: Number): String = if (this is Number) this.toString(radix) else this.toString()
