// Stand-in for the host runtime's Number helpers: JS number semantics over Kotlin's Number.
package io.dcloud.uts

private fun isIntegral(value: Number) = value is Int || value is Long || value is Short || value is Byte

/**
 * Here NaN counts as greater than every number, so NaN > 1 is true; in JS every comparison with
 * NaN is false.
 */
operator fun Number.compareTo(other: Number): Int = this.toDouble().compareTo(other.toDouble())

operator fun Number.div(other: Number): Number = this.toDouble() / other.toDouble()

operator fun Number.inc(): Number = if (isIntegral(this)) this.toInt() + 1 else this.toDouble() + 1

fun numberEquals(a: Number?, b: Number?): Boolean {
	if (a == null || b == null) return a == b
	return a.toDouble() == b.toDouble()
}

fun isNaN(value: Number): Boolean = value.toDouble().isNaN()

// Parses the longest leading decimal number, as JS parseFloat; NaN when there is none.
fun parseFloat(text: String): Number {
	val match = Regex("^[+-]?(Infinity|\\d+\\.?\\d*([eE][+-]?\\d+)?|\\.\\d+([eE][+-]?\\d+)?)").find(text.trim())
		?: return Double.NaN
	return if (match.groupValues[1] == "Infinity") (if (match.value.startsWith("-")) Double.NEGATIVE_INFINITY else Double.POSITIVE_INFINITY)
	else match.value.toDouble()
}

object UTSNumber {
	// A Float keeps the decimal value that it prints as.
	fun from(value: Number): Number = if (value is Float) value.toString().toDouble() else value
}
