package uts.sdk.modules.DCloudUniCamera

/**
 * 回调接口
 */
interface ICallBack {
	/**
	 * 回调事件
	 * @param type 回调类型
	 * @param param 回调参数
	 */
	fun callback(type : String,param:Any?)
}
