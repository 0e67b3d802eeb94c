package uts.sdk.modules.DCloudUniLivePusher

import android.graphics.Bitmap
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

private fun LivePusherImpl.captureSnapshot (): UTSPromise<SnapCallbackMessage> {
	return UTSPromise<SnapCallbackMessage>(fun(resolve, reject){
		// Zero sizes and an empty path stay as the result if capture or writing fails.
		val snapshotInfo: SnapCallbackMessage = SnapCallbackMessage(0, 0, "")
		// The frame is written to a PNG file; the promise always resolves, with an empty path on failure
		this.mediaStreamingManager!!.captureFrame(0, 0) { bmp ->
		        try {
					val dir = UTSAndroid.convert2AbsFullPath(this.basePath)
					// A random UUID name keeps snapshots from overwriting each other.
					val fileName = "" + UUID.randomUUID() + ".png"
					val file = File(dir, fileName)
					val fos = FileOutputStream(file)
					// The stream is closed and the bitmap recycled even when writing throws.
					try {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
						fos.flush()
					} finally {
						fos.close()
						bmp.recycle()
					}
					// The reported width and height come from the encoding size for the preview
					// ratio, not from the bitmap.
					val ratio = this.cameraSetting!!.getPrvSizeRatio()
					val encodingSize = this.profile!!.getVideoEncodingSize(ratio)
					snapshotInfo.tempImagePath = "" + dir + '/' + fileName
					snapshotInfo.height = encodingSize.height
					snapshotInfo.width = encodingSize.width
					resolve(snapshotInfo)
				} catch (err: Throwable) {
					resolve(snapshotInfo)
				}
		}
	})
}

suspend fun snapshotCallback(pusher: LivePusherImpl): SnapCallbackMessage {
	return await(pusher.captureSnapshot())
}
