// Stand-in for the host runtime's console: writes the arguments to standard output.
package io.dcloud.uts

object console {
	fun log(vararg args: Any?) {
		println(args.joinToString(" "))
	}
}
