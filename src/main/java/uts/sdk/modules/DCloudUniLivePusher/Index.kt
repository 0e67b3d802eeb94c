/*
 * Finds the native view behind a live pusher and wraps it in a LivePusherContext. Given a
 * component instance, it searches under that instance's root element. Without one, it looks up the
 * id on the topmost page. Both paths run a depth-first search for the first NATIVE-VIEW node and
 * return null when none matches.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus

val UniLivePusherErrorSubject:String = "uni-live-pusher"
/**
 * Gives a readable name for each numeric error code, and a code not listed has no entry.
 */
val LivePusherUniErrors: Map<Number, String> = Map<Number, String>(
    _uA(
        _uA(3005,"IOError"),
        _uA(3006,"invalidStreamingURL"),
		_uA(3007,"unauthorizedStreamingURL"), 
		_uA(3008,"unauthorizedPackage"),
		_uA(4001, "audioRecordingFail"),
		_uA(4002, "openCameraFail"), 
		_uA(4003, "noNV21PreviewFormat"),
		_uA(4004, "startVideoEncoderFail"), 
		_uA(4005,"videoEncoderError"), 
		_uA(4006,"startAudioEncoderFail"), 
		_uA(4007, "audioEncoderError"), 
		_uA(5001,"encoderEncodeError"), 
		_uA(5002, "TLSConnectFailed"), 
		_uA(5003, "NoSSLOrTLSSupport"), 
		_uA(5004, "DNSResolveFailed"), 
		_uA(5005, "RTMPPublishStreamFailed")
	)
)
val stateWhiteList: UTSArray<String> = _uA(
    "TORCH_INFO",
    "VIDEO_ENCODER_READY",
	"CAMERA_SWITCHED"
)
/**
 * Pre-order search, so homeElement is checked before its children and the first match in child
 * order wins.
 */
fun iterateElement(homeElement: UniElement): UniElement? {
	if ("NATIVE-VIEW" == homeElement.nodeName) {
		return homeElement
	}
	for( perChildEle in homeElement.children){
		val findEle = iterateElement(perChildEle)
		if(findEle!=null){
			return findEle
		}
	}
	return null
}

val _createLivePusherContext = fun(id: String, ins: VueComponent?): LivePusherContext? {
    if (ins == null) {
        val pages = getCurrentPages()
        if (pages.length > 0) {
            // The last entry of getCurrentPages is the current page, so the id is resolved only
            // there.
            val homeVM: UniPage = pages[pages.length - 1]
            val homeElement = homeVM.getElementById(id)
            if (homeElement != null) {
                val nativeViewElement = iterateElement(homeElement)
				if(nativeViewElement!=null){
					return LivePusherContextImpl(nativeViewElement)
				}
            }
        }
    } else {
        val el = ins.`$el`
        if (el != null) {
            //检查 el 是否被包裹了一层
			val nativeViewElement = iterateElement(el)
			if(nativeViewElement!=null){
				return LivePusherContextImpl(nativeViewElement)
			}
        }
    }
    // Reached when there are no pages, the element is missing, or no NATIVE-VIEW lies below it.
    // When ins is given, id is ignored.
    return null
}

/**
 * Public entry point that passes both arguments unchanged to _createLivePusherContext.
 */
val createLivePusherContext = fun(id: String, ins: VueComponent?): LivePusherContext? {
    return _createLivePusherContext(id, ins)
}
