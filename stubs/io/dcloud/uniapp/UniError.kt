// Stand-in for the host runtime's UniError: the error that the modules' APIs hand to fail callbacks.
package io.dcloud.uniapp

import io.dcloud.uts.UTSError

interface IUniError {
	val errSubject: String
	val errCode: Number
	val errMsg: String
}

open class UniError() : UTSError(), IUniError {
	override var errSubject: String = ""
	override open var errCode: Number = 0
	override var errMsg: String
		get() = message
		set(value) {
			message = value
		}
	open var data: Any? = null

	constructor(errSubject: String, errCode: Number, errMsg: String) : this() {
		this.errSubject = errSubject
		this.errCode = errCode
		this.errMsg = errMsg
	}
}
