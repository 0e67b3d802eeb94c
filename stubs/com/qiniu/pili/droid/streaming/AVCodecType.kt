// Stand-in for the streaming SDK's AVCodecType: which encoders a session uses.
package com.qiniu.pili.droid.streaming

enum class AVCodecType(val video: Boolean, val audio: Boolean) {
	HW_VIDEO_WITH_HW_AUDIO_CODEC(true, true),
	HW_VIDEO_CODEC(true, false),
	HW_AUDIO_CODEC(false, true)
}
