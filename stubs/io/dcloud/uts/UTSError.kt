// Stand-in for the host runtime's UTSError, the JS Error of the modules.
package io.dcloud.uts

open class UTSError(override var message: String = "") : Exception() {
	override var cause: Throwable? = null
}
