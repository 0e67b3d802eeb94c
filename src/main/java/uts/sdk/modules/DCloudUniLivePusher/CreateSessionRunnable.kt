package uts.sdk.modules.DCloudUniLivePusher

/**
 * Resumes the pusher's streaming manager when run, and throws if that manager is still null.
 */
class CreateSessionRunnable internal constructor (pusher: LivePusherImpl): Runnable {
	private val pusher: LivePusherImpl
	init {
		this.pusher = pusher
	}
	override fun run() {
		pusher.mediaStreamingManager!!.resume()
	}
}
