// Stand-in for the host runtime's task dispatcher (UTSAndroid.getDispatcher): runs a task on its looper's thread.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

open class UTSTaskDispatcher(looper: Looper) {
	private val handler = Handler(looper)

	fun async(action: (param: Any?) -> Unit, param: Any?) {
		handler.post { action(param) }
	}
}
