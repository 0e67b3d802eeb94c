// Stand-in for the host runtime's task dispatcher: "main" runs a task on the main looper, any other name on one
// background thread, in the order given.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class UTSTaskDispatcher(private val name: String?) {
	companion object {
		private val background = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
	}

	fun async(action: (param: Any?) -> Unit, param: Any? = null) {
		if (name == "main") Handler(Looper.getMainLooper()).post { action(param) } else background.execute { action(param) }
	}
}
