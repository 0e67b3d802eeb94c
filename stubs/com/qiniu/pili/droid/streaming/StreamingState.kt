// Stand-in for the streaming SDK's StreamingState: the states that MediaStreamingManager reports.
package com.qiniu.pili.droid.streaming

enum class StreamingState {
	READY,
	CONNECTING,
	STREAMING,
	SHUTDOWN,
	INVALID_STREAMING_URL,
	OPEN_CAMERA_FAIL,
	AUDIO_RECORDING_FAIL,
	CAMERA_SWITCHED,
	TORCH_INFO
}

fun interface StreamingStateChangedListener {
	fun onStateChanged(state: StreamingState, extra: Any?)
}
