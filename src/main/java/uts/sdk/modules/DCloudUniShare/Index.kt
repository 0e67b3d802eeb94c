/*
 * Sends a share request to the registered share provider, using "weixin" when no provider name is
 * given. If no provider matches, the fail and then the complete callback each get a 4000600 error.
 * ShareUniErrors maps each code to its message.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.getProvider

val ShareUniErrorSubject = "uni-share"
/**
 * Each inner array is one code and message pair, with codes running from 4000600 to 4000609.
 */
val ShareUniErrors = Map<Number, String>(
	_uA<UTSArray<Any>>(
		_uA<Any>(
			4000600,
			"未找到分享服务提供商,请确认 manifest.json 中配置信息是否正确"
		),
		_uA<Any>(
			4000601,
			"该场景字段当前不支持"
		),
		_uA<Any>(
			4000602,
			"该场景字段未匹配到"
		),
		_uA<Any>(
			4000603,
			"分享类型不匹配，请确认类型是否正确"
		),
		_uA<Any>(
			4000604,
			"参数填写错误"
		),
		_uA<Any>(
			4000605,
			"请求分享接口失败"
		),
		_uA<Any>(
			4000606,
			"暂不支持该类型的分享"
		),
		_uA<Any>(
			4000607,
			"图片下载失败"
		),
		_uA<Any>(
			4000608,
			"加载本地文件失败"
		),
		_uA<Any>(
			4000609,
			"获取缩略图失败"
		)
	)
)

val DEFAULT_PROVIDER = "weixin";

val share: (options: ShareOptions) -> Unit = fun(options: ShareOptions){
	// 未指定服务商或为空时使用默认服务商
	var provider = if (options.provider == null || (options.provider?.length ?: 0) == 0) {
		DEFAULT_PROVIDER
	} else {
		options.provider as String;
	}
	// The lookup key is the "share" category plus the provider name, and null means that no
	// provider is registered under that name.
	val service: UniShareProvider? = UTSAndroid.getProvider<UniShareProvider>("share", provider)
	if (service != null) {
		service.share(options)
	} else {
		val fail = ShareFailImpl(4000600)
		val failCallback = options.fail
		if (failCallback != null) {
			failCallback(fail)
		}
		val completeCallback = options.complete
		if (completeCallback != null) {
			completeCallback(fail)
		}
	}
}
