/*
 * Defines LOG, a varargs string call for this module.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uts.UTSArray

fun LOG(vararg spreadArgs: String) {
	// Arguments are gathered into an array and discarded, so nothing is printed.
	UTSArray(*spreadArgs)
}
