/*
 * Declares the controls on a live pusher: streaming, preview, camera and torch, zoom, snapshot and
 * messages. Each control reports through an optional LivePusherOptions.
 */
package uts.sdk.modules.DCloudUniLivePusher

interface LivePusherContext {
	fun start(callback: LivePusherOptions?)
	fun stop(callback: LivePusherOptions?)
	fun pause(callback: LivePusherOptions?)
	fun resume(callback: LivePusherOptions?)
	fun switchCamera(callback: LivePusherOptions?)
	fun toggleTorch(callback: LivePusherOptions?)
	fun getMaxZoom(callback: LivePusherOptions?)
	fun setZoom(zoom: Number, callback: LivePusherOptions?)
	fun snapshot(callback: LivePusherOptions?)
	fun startPreview(callback: LivePusherOptions?)
	fun stopPreview(callback: LivePusherOptions?)
	fun sendMessage(msg: String, callback: LivePusherOptions?)
}
