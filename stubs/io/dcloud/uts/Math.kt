// Stand-in for the host runtime's Math: floor and random as in JS.
package io.dcloud.uts

object Math {
	fun floor(x: Number): Number = kotlin.math.floor(x.toDouble())

	fun random(): Number = kotlin.random.Random.nextDouble()
}
