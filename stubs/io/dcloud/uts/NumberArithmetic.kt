// Stand-in for the host runtime's Number subtraction and multiplication: Int when both sides are Int.
package io.dcloud.uts

/**
 * An Int by Int result wraps on overflow here, and so does times; JS gives the exact larger
 * number.
 */
operator fun Number.minus(other: Number): Number =
	if (this is Int && other is Int) this - other else this.toDouble() - other.toDouble()

operator fun Number.times(other: Number): Number =
	if (this is Int && other is Int) this * other else this.toDouble() * other.toDouble()
