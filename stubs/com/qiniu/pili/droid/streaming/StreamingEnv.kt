// Stand-in for the streaming SDK's StreamingEnv, which no registry serves: the SDK's set-up with the app's context.
package com.qiniu.pili.droid.streaming

import android.content.Context

object StreamingEnv {
	@JvmField var context: Context? = null

	fun init(context: Context?, name: String) {
		this.context = context
	}
}
