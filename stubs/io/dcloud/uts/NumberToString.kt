// Stand-in for the host runtime's Number.toString(radix): the number written in the given base, as JS does.
package io.dcloud.uts

fun Number.toString(radix: Number): String {
	val value = this.toDouble()
	val base = radix.toInt()
	if (value.isNaN() || value.isInfinite()) return if (value > 0) "Infinity" else if (value < 0) "-Infinity" else "NaN"
	val whole = Math.floor(Math.abs(value))
	val sign = if (value < 0) "-" else ""
	if (whole == Math.abs(value) && whole < 9.007199254740992E15) return sign + java.lang.Long.toString(whole.toLong(), base)
	if (base == 10) return value.toString()
	var fraction = Math.abs(value) - whole
	val digits = StringBuilder()
	while (fraction > 0 && digits.length < 52) {
		fraction *= base
		digits.append(Character.forDigit(fraction.toInt(), base))
		fraction -= Math.floor(fraction)
	}
	return sign + java.math.BigDecimal(whole).toBigInteger().toString(base) + "." + digits
}
