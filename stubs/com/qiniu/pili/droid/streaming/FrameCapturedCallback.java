// Stand-in for the streaming SDK's FrameCapturedCallback, a Java interface as in the SDK: a failed capture hands it
// no bitmap (null).
package com.qiniu.pili.droid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
	void onFrameCaptured(Bitmap bmp);
}
