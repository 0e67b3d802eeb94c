// Stand-in for the streaming SDK's StreamingStatus: the encoders' and the connection's figures while streaming.
package com.qiniu.pili.droid.streaming

class StreamingStatus(
	@JvmField val videoBitrate: Int,
	@JvmField val audioBitrate: Int,
	@JvmField val videoFps: Int,
	@JvmField val meanTcpSendTimeInMilliseconds: Int
)

fun interface StreamStatusCallback {
	fun notifyStreamStatusChanged(status: StreamingStatus)
}
