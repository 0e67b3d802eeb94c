package uts.sdk.modules.DCloudUniCamera

/**
 * 扫码器，由调用方通过 initAndroidScanner 传入
 */
interface AndroidScanner {
	/**
	 * 识别一帧预览数据 (NV21)，结果以 "scancode" 类型回调，参数含 scanCodeStatus ("1" 为识别成功)、
	 * scanType、result、rawData、charset、scanArea
	 */
	fun scan(data: ByteArray, width: Int, height: Int, callBack: ICallBack)
}
