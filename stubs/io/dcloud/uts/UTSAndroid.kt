// Stand-in for the host runtime's UTSAndroid: the host's view of Android.
package io.dcloud.uts

import android.app.Activity

object UTSAndroid {
	// The activity that the host has current; the host (an example or a test) sets it.
	var currentActivity: Activity? = null

	fun getUniActivity(): Activity? = currentActivity
}
