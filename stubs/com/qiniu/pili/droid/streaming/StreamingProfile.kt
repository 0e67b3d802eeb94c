// Stand-in for the streaming SDK's StreamingProfile: the publish URL, the encoders' audio and video profiles, the
// encoding size and orientation, the adaptive bitrate range and the picture streamed in place of the camera.
package com.qiniu.pili.droid.streaming

class StreamingProfile {
	class AudioProfile(@JvmField val sampleRate: Int, @JvmField val bitrate: Int)
	class VideoProfile(@JvmField val fps: Int, @JvmField val bitrate: Int, @JvmField val maxKeyFrameInterval: Int, @JvmField val h264Profile: H264Profile)
	class AVProfile(@JvmField val video: VideoProfile, @JvmField val audio: AudioProfile)
	class VideoEncodingSize(@JvmField val width: Int, @JvmField val height: Int)
	enum class H264Profile { BASELINE }
	enum class BitrateAdjustMode { Auto }
	enum class ENCODING_ORIENTATION { LAND, PORT }

	@JvmField var url: String? = null
	@JvmField var pictureFilePath: String? = null
	@JvmField var avProfile: AVProfile? = null
	@JvmField var sizeLevel = 1
	@JvmField var preferredSize: VideoEncodingSize? = null
	@JvmField var orientation = ENCODING_ORIENTATION.PORT
	@JvmField var adjustMode: BitrateAdjustMode? = null
	@JvmField var minBitrate = 0
	@JvmField var maxBitrate = Int.MAX_VALUE

	fun setPublishUrl(url: String) = apply { this.url = url }
	fun setPictureStreamingFilePath(path: String) = apply { pictureFilePath = path }
	fun setAVProfile(profile: AVProfile) = apply { avProfile = profile }
	fun setEncodingSizeLevel(level: Int) = apply { sizeLevel = level }
	fun setPreferredVideoEncodingSize(width: Int, height: Int) = apply { preferredSize = VideoEncodingSize(width, height) }
	fun setEncodingOrientation(orientation: ENCODING_ORIENTATION) = apply { this.orientation = orientation }
	fun setBitrateAdjustMode(mode: BitrateAdjustMode) = apply { adjustMode = mode }

	fun setVideoAdaptiveBitrateRange(min: Int, max: Int) = apply {
		minBitrate = min
		maxBitrate = max
	}

	// A preferred size wins; else the level's short side (240, 360, 480, 720, 1080) and the ratio give it, the
	// long side across in LAND and upright in PORT.
	fun getVideoEncodingSize(ratio: CameraStreamingSetting.PREVIEW_SIZE_RATIO): VideoEncodingSize {
		preferredSize?.let { return it }
		val short = intArrayOf(240, 360, 480, 720, 1080)[sizeLevel.coerceIn(0, 4)]
		val long = short * ratio.long / ratio.short
		return if (orientation == ENCODING_ORIENTATION.LAND) VideoEncodingSize(long, short) else VideoEncodingSize(short, long)
	}

	// The bitrate the encoder runs at: the video profile's, kept in the adaptive range when adjusting.
	fun videoBitrate(): Int {
		val bitrate = avProfile?.video?.bitrate ?: 0
		return if (adjustMode == BitrateAdjustMode.Auto) bitrate.coerceIn(minBitrate, maxOf(minBitrate, maxBitrate)) else bitrate
	}
}
