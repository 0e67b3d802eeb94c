// Stand-in for the host runtime's Math: JS Math over Number.
package io.dcloud.uts

object Math {
	fun max(a: Number, b: Number): Number = kotlin.math.max(a.toDouble(), b.toDouble())

	fun min(a: Number, b: Number): Number = kotlin.math.min(a.toDouble(), b.toDouble())

	fun abs(a: Number): Number = kotlin.math.abs(a.toDouble())

	fun floor(x: Number): Number = kotlin.math.floor(x.toDouble())

	fun random(): Number = kotlin.random.Random.nextDouble()
}
