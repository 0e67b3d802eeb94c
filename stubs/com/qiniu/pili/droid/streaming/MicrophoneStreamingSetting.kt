// Stand-in for the streaming SDK's MicrophoneStreamingSetting: the microphone's sample rate and audio source.
package com.qiniu.pili.droid.streaming

import android.media.MediaRecorder

class MicrophoneStreamingSetting {
	@JvmField var sampleRate = 44100
	@JvmField var audioSource = MediaRecorder.AudioSource.MIC

	fun setSampleRate(rate: Int) {
		sampleRate = rate
	}

	fun setAudioSource(source: Int) {
		audioSource = source
	}
}
