// Stand-in for the host runtime's Number multiplication: JS number semantics over Kotlin's Number.
package io.dcloud.uts

operator fun Number.times(other: Number): Number =
	if ((this is Int || this is Long) && (other is Int || other is Long)) this.toLong() * other.toLong() else this.toDouble() * other.toDouble()
