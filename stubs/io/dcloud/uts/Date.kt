// Stand-in for the host runtime's Date: the current time in milliseconds.
package io.dcloud.uts

open class Date {
	companion object {
		fun now(): Number = System.currentTimeMillis()
	}
}
