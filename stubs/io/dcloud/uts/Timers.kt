// Stand-in for the host runtime's timers: setTimeout and clearTimeout run callbacks on the main looper.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

private val timers = HashMap<Int, Handler>()
private var lastTimerId = 0

fun setTimeout(callback: () -> Unit, timeout: Number): Number {
	val id = ++lastTimerId
	val handler = Handler(Looper.getMainLooper())
	timers[id] = handler
	handler.postDelayed({
		timers.remove(id)
		callback()
	}, timeout.toLong())
	return id
}

fun clearTimeout(id: Number?) {
	timers.remove(id?.toInt() ?: return)?.removeCallbacksAndMessages(null)
}
