package uts.sdk.modules.DCloudUniLivePusher

/**
 * Resumes self's streaming manager when run, and throws if that manager is still null.
 */
class CreateSessionRunnable internal constructor (self: LivePusherImpl): Runnable {
	private val self: LivePusherImpl
	init {
		this.self = self
	}
	override fun run() {
		self.mediaStreamingManager!!.resume()
	}
}
