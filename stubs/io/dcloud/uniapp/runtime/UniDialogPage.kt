// Stand-in for the host runtime's dialog page: a page shown above the page it is opened on, which lists it in its
// `$systemDialogPages`.
package io.dcloud.uniapp.runtime

import android.app.Activity

open class UniDialogPage(activity: Activity, val parentPage: UniPage) : UniPage(activity) {
	init {
		parentPage.`$systemDialogPages`.push(this)
	}
}
