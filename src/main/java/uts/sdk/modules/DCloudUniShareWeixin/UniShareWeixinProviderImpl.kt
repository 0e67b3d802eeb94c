/*
 * Connects the generic share options of a uni share module to WeChat's Android open SDK. share
 * gives each call a random transaction key, stores its options in shareTasks, validates them, and
 * dispatches by numeric type to a handle*Share method. That method builds SDK-specific option
 * objects and passes them to a share* method, which assembles a WXMediaMessage for
 * sendShareRequest. After a send succeeds, a listener on the "uni-share-weixin" event hands
 * WeChat's reply to handleResp, which finds the stored options by transaction, removes them and
 * fires success or fail, then complete.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.uniapp.extapi.once
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.UUID

import uts.sdk.modules.DCloudUniShare.ShareMiniProgramShareOptions
import uts.sdk.modules.DCloudUniShare.ShareOptions
import uts.sdk.modules.DCloudUniShare.ShareSuccess

/**
 * One instance holds the SDK handle and the table of pending shares; the constructor must have
 * found an app id before any request can reach WXApi.
 */
open class UniShareWeixinProviderImpl : UniShareWeixinProvider {
  companion object {
    /**
     * Points at the most recently constructed provider and stays null until one exists.
     */
    var instance : UniShareWeixinProviderImpl? = null
  }
  override var id : String = "weixin"
  override var description : String = "微信分享"
  /**
   * Captured once in init and not refreshed later, so installing or removing WeChat while the app
   * runs is not seen until a new instance is built.
   */
  private var isWeChatInstalled : Boolean = false
	private var isAppExist: Boolean? = null
	/**
	 * Read from the application's manifest meta-data; when it is null, WXApi is never created and
	 * every share fails early with APP_ID_NOT_FOUND.
	 */
	private var APP_ID : String? = null
	private var WXApi : IWXAPI? = null
	// Changed by shares on the io dispatcher and by responses, so each use holds its lock.
	private var shareTasks: Map<String, ShareOptions> = Map()
  init {
    instance = this
    // WX_APPID names a manifest meta-data key; the result is null if the key, the bundle or the
    // package lookup is missing.
    APP_ID = this.getMetadata(WX_APPID)
    if (APP_ID != null) {
			WXApi = WXAPIFactory.createWXAPI(UTSAndroid.getAppContext()!!, APP_ID, true)
			// Both flags come from the same SDK check, so isAppExist mirrors isWeChatInstalled
			// right after construction and stays null without an app id.
			setWeChatInstalled(WXApi!!.isWXAppInstalled())
			setAppExist(isWeChatInstalled())
    }
  }
  override fun isWeChatInstalled() : Boolean {
    return isWeChatInstalled
  }
  override fun setWeChatInstalled(isWeChatInstalled : Boolean) {
    this.isWeChatInstalled = isWeChatInstalled
  }
	fun isAppExist() : Boolean? {
		return isAppExist
	}
	fun setAppExist(isAppExist : Boolean?) {
		this.isAppExist = isAppExist
	}
	/**
	 * Replies are matched by transaction, not by which listener received them, so a reply whose
	 * key is absent from shareTasks (already handled or unknown) is ignored.
	 */
	public fun handleResp(resp: UTSJSONObject) {
	  val transaction : String? = resp.getString("transaction")
	  
	  // 检查 transaction 是否存在
	  if (transaction == null) {
		return
	  }
	
	  // 从 shareTasks 中获取对应的 options
	  val options : ShareOptions? = synchronized(shareTasks) { shareTasks.get(transaction) }
	
	  // 如果找不到对应的 options，直接返回
	  if (options == null) {
		return
	  }
	  synchronized(shareTasks) { shareTasks.delete(transaction) }
	  // 使用 try-catch 捕获回调执行中的异常
	  try {
	    // 判断是否有错误码
	    val errCode : Number? = resp.getNumber("errCode")
	    // ERR_OK becomes success; user cancel, auth denied and any other code all become
	    // TYPE_SHARE_FAIL errors that differ only in their message, and complete runs after either
	    // branch.
	    if (numberEquals(errCode, BaseResp.ErrCode.ERR_OK)) {
	      // 成功的情况
	      val res : ShareSuccess = ShareSuccess()
	      options.success?.invoke(res)
	      options.complete?.invoke(res)
	    } else if (numberEquals(errCode, BaseResp.ErrCode.ERR_USER_CANCEL)) {
	      // 用户取消操作
	      val codeInfo = getError(ShareWeixinErrorCode__1.TYPE_SHARE_FAIL, "用户取消分享")
	      options.fail?.invoke(codeInfo)
	      options.complete?.invoke(codeInfo)
	    } else if (numberEquals(errCode, BaseResp.ErrCode.ERR_AUTH_DENIED)) {
	      // 分享被拒绝
	      val codeInfo = getError(ShareWeixinErrorCode__1.TYPE_SHARE_FAIL, "分享被拒绝")
	      options.fail?.invoke(codeInfo)
	      options.complete?.invoke(codeInfo)
		} else {
	      // 常规失败
		  val codeInfo = getError(ShareWeixinErrorCode__1.TYPE_SHARE_FAIL, resp.getString("errStr"))
	      options.fail?.invoke(codeInfo)
	      options.complete?.invoke(codeInfo)
	    }
	  } catch (e : Exception) {
	    // A callback that throws is logged here rather than propagated into the event listener
	    // that called handleResp.
	    console.log("handleResp 回调执行异常: " + e.message)
	  }
	}
	/**
	 * Returns null when the package has no meta-data bundle, the key is absent, or the lookup
	 * throws.
	 */
	private fun getMetadata(key: String): String? {
		try {
			val context: Context = UTSAndroid.getAppContext()!!
			val packageManager: PackageManager = context.getPackageManager()
	
			// 使用 PackageManager 获取 Application 的 ApplicationInfo
			val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
				context.getPackageName(),
				PackageManager.GET_META_DATA
			)
	
			// 从 ApplicationInfo 中获取 metaData
			val metaData: Bundle? = applicationInfo.metaData
			
			if (metaData != null) {
				// 返回具体的 metadata 值
				return metaData.getString(key)
			}
		} catch (e: Exception) {
			console.log("获取Metadata失败: " + e.message)
		}
		return null
	}
	/**
	 * Limits are counted in UTF-8 bytes, not characters: "abc" is 3 bytes but a two-character
	 * Chinese title is 6, so non-ASCII text hits TITLE_MAX_BYTES sooner.
	 */
	private fun getByteLength(str: String): Int {
		// 获取 UTF-8 编码的字节数组，并返回字节长度
		return str.toByteArray(Charset.forName("UTF-8")).size
	}
	/**
	 * 分享文字
	 * @param {String} options.text 需要分享文字内容
	 * @param {Number} options.scene 分享场景
	 * @param {String} options.title 分享标题，当点击分享到好友时，显示在聊天中的标题
	 * @param {String} options.description 分享内容描述，显示在聊天中的描述
	 */
	fun shareText(options : ShareTextOptions, transaction : String) {
		// 初始化文本对象并设置文本内容
	  val textObj : WXTextObject = WXTextObject()
	  // The summary is used as both the message body and the description shown in the chat.
	  textObj.text = options.text
	
	  // 创建微信消息对象
	  val msg : WXMediaMessage = WXMediaMessage()
	  msg.mediaObject = textObj
	  msg.description = options.text
	  msg.title = options.title
	
	  // 发送分享请求
	  sendShareRequest(options.scene, msg, transaction)
	}
	/**
	 * 分享图片
	 * @param {string} options.imagePath 	图片路径，必选,可直接使用绝对路径的图片，无需上传
	 * @param {Number} options.scene 	分享场景
	 * @param {string} options.title 	图片分享标题
	 * @param {string} options.description 	图片分享描述
	 */
	fun shareImage(options : ShareImageOptions, transaction : String) {
		  var imagePath: String? = options.imagePath
		  // Existence is checked on the path already resolved by handleImageShare; a missing file
		  // throws PARAMETERS_INVALID, which share's catch reports through fail.
		  val imgFile: File = File(options.imagePath)
		  
		  // 检查文件是否存在
		  if (!imgFile.exists()) {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "图片文件不存在")
		  }
		  
		  // 创建图片对象并设置路径
		  val imgObj: WXImageObject = WXImageObject()
		  imgObj.setImagePath(imagePath)
		  
		  // 使用 FileProvider 分享图片
		  if (this.checkVersionValid() && this.checkAndroidNotBelowN()) {
			val contentUri: Uri? = UTSAndroid.getFileProviderUri(imgFile)
			// WeChat reads the image in its own process, so the FileProvider URI must be granted
			// read access for its package before sending.
			UTSAndroid.getAppContext()?.grantUriPermission("com.tencent.mm", contentUri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
			// 修改为使用 content:// URI
			imgObj.setImagePath(contentUri.toString())
		  } else {
			// 使用传统文件路径
			imgObj.setImagePath(imagePath)
		  }
		  
		  // 创建微信消息对象
		  val msg: WXMediaMessage = WXMediaMessage()
		  msg.mediaObject = imgObj
		  msg.title = options.title
		  msg.description = options.description
		  
		  // 生成缩略图
		  val opts = BitmapFactory.Options()
		  // This first decode reads only the image dimensions into opts without allocating pixels.
		  opts.inJustDecodeBounds = true
		  BitmapFactory.decodeFile(options.imagePath, opts)
		  
		  // 计算合适的 inSampleSize
		  var sampleSize = 1
		  val maxThumbSize = 300  // 缩略图最大尺寸
		  // Halves until both sides fit in 300: a 1200x800 image tries 2 (600x400, still too wide)
		  // and stops at 4 (300x200).
		  while (opts.outWidth / sampleSize > maxThumbSize || opts.outHeight / sampleSize > maxThumbSize) {
			sampleSize *= 2
		  }
		  
		  // 加载降采样的缩略图
		  val decodeOpts = BitmapFactory.Options()
		  decodeOpts.inSampleSize = sampleSize
		  val tempBitmap: Bitmap? = BitmapFactory.decodeFile(options.imagePath, decodeOpts)
		  
		  if (tempBitmap != null) {
			  // 转换为正确尺寸的缩略图
			  val THUMB_SIZE = 150
			  // The downsampled bitmap is stretched to exactly 150x150, ignoring the aspect ratio;
			  // if decoding failed the message is sent without a thumbnail.
			  val thumbBmp: Bitmap = Bitmap.createScaledBitmap(tempBitmap, THUMB_SIZE, THUMB_SIZE, true)
			  
			  // 释放原始缩略图内存
			  if (tempBitmap != thumbBmp) {
				tempBitmap.recycle()
			  }
			  
			  // 将缩略图转成 byte[]
			  val thumbData = this.bmpToByteArray(thumbBmp, true)
			  msg.thumbData = thumbData
		  }
		  
		  // 分享图片到微信
		  this.sendShareRequest(options.scene, msg, transaction)
	}

	
	/**
	 * The thumbnail is optional here; handleWebpageShare passes null when none could be made, and
	 * the page is shared without one.
	 */
	fun shareWebpage(options : ShareWebpageOptions, transaction : String) {
		  // 创建网页对象并设置链接
		  val webpageObj = WXWebpageObject()
		  webpageObj.webpageUrl = options.webpageUrl
	
		  // 创建微信消息对象
		  val msg = WXMediaMessage()
		  msg.mediaObject = webpageObj
	
		  // 设置消息标题和描述
		  msg.title = options.title
		  msg.description = options.description
	
		  // 设置缩略图
		  if (options.thumbData != null) {
			msg.thumbData = options.thumbData
		  }
	
		  // 发送分享请求到微信
		  this.sendShareRequest(options.scene, msg, transaction)
	}
	/**
	 * Unlike the webpage path, handleVideoShare has already rejected a null thumbnail before this
	 * is reached.
	 */
	fun shareVideo(options : ShareVideoOptions, transaction : String) {
		 // 创建视频对象并设置链接
		 val videoObj = WXVideoObject()
		 videoObj.videoUrl = options.videoUrl
	
		 // 创建微信消息对象
		 val msg = WXMediaMessage()
		 msg.mediaObject = videoObj
	
		 // 设置视频分享标题和描述
		 msg.title = options.title
		 msg.description = options.description
	
		 // 设置缩略图
		 if (options.thumbData != null) {
			msg.thumbData = options.thumbData
		 }
	
		 // 发送视频分享请求到微信
		 this.sendShareRequest(options.scene, msg, transaction)
	  }
	fun shareMiniProgram(options : ShareMiniProgramOptions, transaction : String) {
		 // 创建小程序对象并设置参数
		 val miniProgramObj = WXMiniProgramObject()
		 // userName receives the id from the mini program options; handleMiniProgramShare
		 // guarantees it is non-null.
		 miniProgramObj.userName = options.id // 填写小程序原始 ID
		 miniProgramObj.path = options.path // 小程序页面路径
		 if (options.miniprogramType != null) {
			miniProgramObj.miniprogramType = options.miniprogramType!!
		 } else {
			// With no type given the release build of the mini program is opened.
			miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
		 }
	
		 // 如果需要支持低版本微信，补充网页链接
		 if (options.webpageUrl != null) {
			miniProgramObj.webpageUrl = options.webpageUrl
		 }
	
		 // 创建微信消息对象
		 val msg = WXMediaMessage()
		 msg.mediaObject = miniProgramObj
	
		 // 设置小程序标题和描述
		 msg.title = options.title
		 msg.description = options.description
	
		 // 设置缩略图
		 if (options.thumbData != null) {
			msg.thumbData = options.thumbData
		 }
	
		 // 发送小程序分享请求到微信
		 this.sendShareRequest(options.scene, msg, transaction)
	  }
		// 将 Bitmap 转换为 ByteArray
	  private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
		  val output = ByteArrayOutputStream()
		  // JPEG at quality 85 drops any alpha channel; the bytes become the message thumbData.
		  bmp.compress(Bitmap.CompressFormat.JPEG, 85, output)
	  
		  // Recycling here frees the pixels right after compression, so callers hand over
		  // ownership of bmp when needRecycle is true.
		  if (needRecycle) {
			bmp.recycle()
		  }
	  
		  val result = output.toByteArray()
		  try {
			  output.close()
		  } catch (e:Exception) {
			console.log(e.message)
		  }
		  return result
	}
	  // 统一处理分享请求
	private fun sendShareRequest(scene: Int, msg: WXMediaMessage, transaction: String) {
		val req = SendMessageToWX.Req()
		// The transaction key travels with the request and comes back in the reply, which is how
		// handleResp finds the stored options.
		req.transaction = transaction
		req.message = msg
		req.scene = scene
	  // 发送请求到微信，并处理返回结果
	  if (!WXApi!!.sendReq(req)) {
		throw getError(ShareWeixinErrorCode__1.SEND_REQUEST_FAILED)
	  }
	  // 监听微信返回消息
	  once("uni-share-weixin", { resp : UTSJSONObject ->
	  	  this.handleResp(resp)
	  })
	}
	/**
	 * Errors never leave share as exceptions: every failure inside the task is delivered through
	 * fail and complete, and success arrives later via handleResp.
	 */
	public override fun share(options: ShareOptions) {
		// The key ties WeChat's later response back to these options; handleResp looks it up in
		// shareTasks, and the catch below removes it if the request never gets sent.
		// A random id, not the time, so two shares made in the same millisecond stay apart.
		val transaction: String = "share_" + UUID.randomUUID()
		// 缓存 options，在收到微信返回时再取出来
		synchronized(shareTasks) { shareTasks.set(transaction, options) }
		
		// Wrapped in a function so the same checks and dispatch can run either on the caller's
		// thread or on the io dispatcher.
		val runShareTask = fun() {
			try {
				// 校验读取到的 APP_ID
				if (this.APP_ID == null) {
					throw getError(ShareWeixinErrorCode__1.APP_ID_NOT_FOUND)
				}
				
				// 校验微信是否已安装
				if (!this.isWeChatInstalled()) {
					throw getError(ShareWeixinErrorCode__1.SEND_REQUEST_FAILED, "微信未安装")
				}
				
				// 校验scene（仅当 scene 参数存在时校验）
				if (options.scene != null && !SCENES.has(options.scene!!)) {
					throw getError(ShareWeixinErrorCode__1.SCENE_NOT_SUPPORT)
				}
				
				// 校验title
				if (options.title != null && this.getByteLength(options.title!!) > TITLE_MAX_BYTES) {
					throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "title字段不能超过 ${TITLE_MAX_BYTES.toString(10)} 个字节")
				}
				
				// 校验summary
				if (options.summary != null && this.getByteLength(options.summary!!) > SUMMARY_MAX_BYTES) {
					throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "summary字段不能超过 ${SUMMARY_MAX_BYTES.toString(10)} 个字节")
				}
				
				// 设置默认场景（仅当 scene 参数不存在时设置）
				if (options.scene == null) {
					// Mutates the caller's options object, so the chosen default scene is visible
					// to the caller afterwards.
					options.scene = DEFAULT_SCENE
				}
				
				// 根据类型处理不同的分享逻辑
				val type: Number = options.type
				// Type codes: 0 webpage, 1 text, 2 image, 4 video, 5 mini program; any other
				// value, including 3, fails with TYPE_NOT_FOUND.
				when {
					numberEquals(type, 0) -> handleWebpageShare(options, transaction)
					numberEquals(type, 1) -> handleTextShare(options, transaction)
					numberEquals(type, 2) -> handleImageShare(options, transaction)
					numberEquals(type, 4) -> handleVideoShare(options, transaction)
					numberEquals(type, 5) -> handleMiniProgramShare(options, transaction)
					else -> throw getError(ShareWeixinErrorCode__1.TYPE_NOT_FOUND)
				}
		
			} catch (e: Exception) {
				// 移除无效请求并返回错误
				synchronized(this.shareTasks) { this.shareTasks.delete(transaction) }
				// Errors already built by getError pass through unchanged; any other exception is
				// wrapped as TYPE_SHARE_FAIL with its message appended.
				val err: ShareWeixinError = if (e is ShareWeixinError) e else getError(ShareWeixinErrorCode__1.TYPE_SHARE_FAIL, e.message)
				options.fail?.invoke(err)
		        options.complete?.invoke(err)
			}
		}
		
		// Text and image shares run synchronously on the calling thread; types 0, 4 and 5 may
		// download a thumbnail over the network, so they go to the io dispatcher.
		if (!numberEquals(options.type, 0) && !numberEquals(options.type, 4) && !numberEquals(options.type, 5)) {
			runShareTask()
		} else {
			// 网页、视频、小程序分享可能需要加载缩略图，放到 io 线程执行
			UTSAndroid.getDispatcher("io").async({ _ -> runShareTask() })
		}
	}
	
	/**
	 * 处理文本分享（文本分享时必选）
	 * @param options 分享选项
	 * @param transaction 事务ID
	 */
	private fun handleTextShare(options: ShareOptions, transaction: String) {
		// An empty or missing summary is rejected, because the summary is the text body being
		// shared.
		if (options.summary != null && options.summary!!.isNotEmpty()) {
			shareText(
				ShareTextOptions(
					text = options.summary!!,
					scene = (SCENES.get(options.scene!!) as Number).toInt(),
					title = options.title,
					description = options.summary
				),
				transaction
			)
		} else {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "分享的内容不能为空")
		}
	}
	
	/**
	 * 处理图片分享（图片分享时必选）
	 * @param options 分享选项
	 * @param transaction 事务ID
	 */
	private fun handleImageShare(options: ShareOptions, transaction: String) {
		if (options.imageUrl != null) {
			// Relative or app-specific paths are resolved to an absolute file path before
			// shareImage checks the file.
			val imagePath = UTSAndroid.convert2AbsFullPath(options.imageUrl!!)
			shareImage(
				ShareImageOptions(
					scene = (SCENES.get(options.scene!!) as Number).toInt(),
					imagePath = imagePath,
					title = options.title,
					description = options.summary
				),
				transaction
			)
		} else {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "图片地址不能为空")
		}
	}
	
	/**
	 * 处理视频分享（视频分享时必选）
	 * @param options 分享选项
	 * @param transaction 事务ID
	 */
	private fun handleVideoShare(options: ShareOptions, transaction: String) {
		// Video shares need both a non-empty mediaUrl and a usable thumbnail from imageUrl.
		if (options.mediaUrl != null && options.mediaUrl!!.isNotEmpty()) {
			// 如果传入了imageUrl，就用imageUrl作为缩略图
			val thumbData: ByteArray? = 
				if (options.imageUrl != null) 
					// Null here means the image was missing, failed to download or decode, or
					// threw; all are treated alike below.
					createThumbData(options.imageUrl!!) 
				else 
					null
	
			// 检查是否成功创建了thumbData
			if (thumbData == null) {
				throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "视频分享必须提供缩略图")
			}
	
			shareVideo(
				ShareVideoOptions(
					scene = (SCENES.get(options.scene!!) as Number).toInt(),
					videoUrl = options.mediaUrl!!,
					thumbData = thumbData,
					title = options.title,
					description = options.summary
				),
				transaction
			)
		} else {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "分享的视频地址不能为空")
		}
	}
	
	/**
	 * 处理网页分享（网页分享时必选）
	 * @param options 分享选项
	 * @param transaction 事务ID
	 */
	private fun handleWebpageShare(options: ShareOptions, transaction: String) {
		// Webpage shares require a non-empty href and accept a missing thumbnail.
		if (options.href != null && options.href!!.isNotEmpty()) {
			// 如果传入了imageUrl，就用imageUrl作为缩略图
			val thumbData: ByteArray? = 
				if (options.imageUrl != null) 
					createThumbData(options.imageUrl!!) 
				else 
					null
				
			shareWebpage(
				ShareWebpageOptions(
					scene = (SCENES.get(options.scene!!) as Number).toInt(),
					webpageUrl = options.href!!,
					thumbData = thumbData,
					title = options.title,
					description = options.summary
				),
				transaction
			)
		} else {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "分享的网页地址不能为空")
		}
	}
	
	/**
	 * 处理小程序分享（小程序分享时必选）
	 * @param options 分享选项
	 * @param transaction 事务ID
	 */
	private fun handleMiniProgramShare(options: ShareOptions, transaction: String) {
		// The mini program id is required; its path, type and web fallback URL may be null.
		if (options.miniProgram != null && options.miniProgram!!.id != null) {
			val miniProgram: ShareMiniProgramShareOptions = options.miniProgram!!
			// 如果传入了imageUrl，就用imageUrl作为缩略图
			val thumbData: ByteArray? = 
				if (options.imageUrl != null) 
					createThumbData(options.imageUrl!!) 
				else 
					null
	
			// 检查是否成功创建了thumbData
			if (thumbData == null) {
				throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "小程序分享必须提供缩略图")
			}
			
			// 动态构建参数对象
			val params: ShareMiniProgramOptions = ShareMiniProgramOptions(
				scene = (SCENES.get(options.scene!!) as Number).toInt(),
				id = miniProgram.id!!,
				path = miniProgram.path,
				miniprogramType = if (miniProgram.type != null) miniProgram.type as Int else null,
				thumbData = thumbData,
				title = options.title,
				description = options.summary,
				webpageUrl = miniProgram.webUrl
			)
			
			this.shareMiniProgram(params, transaction)
		} else {
			throw getError(ShareWeixinErrorCode__1.PARAMETERS_INVALID, "需要填写小程序的原始ID")
		}
	}
	
	/**
	 * 创建缩略图数据
	 * @param imageUrl 图片地址
	 * @return 缩略图byte[]数据
	 */
	private fun createThumbData(imageUrl: String): ByteArray? {
		// Returns 150x150 JPEG bytes, or null when the local file is missing, the image cannot be
		// decoded or fetched, or any step throws.
		try {
			// 转换图片路径
			val filePath = UTSAndroid.convert2AbsFullPath(imageUrl)
			var bitmap: Bitmap? = null
			
			// 处理网络图片或本地图片
			if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
				// 网络图片处理
				bitmap = downloadImage(filePath)
			} else {
				// 本地图片处理
				val imgFile = File(filePath)
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath)
				} else {
					console.log("缩略图文件不存在: $filePath")
					return null
				}
			}
			
			// 转换为缩略图
			if (bitmap != null) {
				val THUMB_SIZE = 150
				// Scaled to a fixed square like shareImage's thumbnail; the source is recycled
				// unless createScaledBitmap returned the same object.
				val thumbBmp: Bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
				if (bitmap != thumbBmp) {
					bitmap.recycle()
				}
				
				// 将缩略图转成 byte[]
				return bmpToByteArray(thumbBmp, true)
			}
		} catch (e: Exception) {
			console.log("创建缩略图失败: ${e.message}")
		}
		return null
	}
	
	/**
	 * 下载网络图片
	 * @param imageUrl 图片URL
	 * @return Bitmap对象
	 */
	private fun downloadImage(imageUrl: String): Bitmap? {
		// Performs a blocking HTTP fetch, which is why the shares that call it are run on the io
		// dispatcher; returns null on any exception.
		var connection: HttpURLConnection? = null
		var input: InputStream? = null
		try {
			val url = URL(imageUrl)
			connection = url.openConnection() as HttpURLConnection
			connection.setDoInput(true)
			connection.connect()
			input = connection.getInputStream()
			return BitmapFactory.decodeStream(input)
		} catch (e: Exception) {
			console.log("下载图片失败: ${e.message}")
			return null
		} finally {
			// Runs on both success and failure, after decodeStream has consumed the stream.
			input?.close()
			connection?.disconnect()
		}
	}
	/**
	 * The message is the code's mapped text plus the detail, e.g. a mapped text T and message
	 * "微信未安装" give "T, 微信未安装"; unmapped codes use "未知错误".
	 */
	private fun getError(code : ShareWeixinErrorCode__1, message : String? = null) : ShareWeixinError {
		val errorCode: Number = code.value
		val errorMessage = SHARE_WEIXIN_UNI_ERROR_CODES.get(errorCode) ?: "未知错误"
		val errMsg = if (message != null) "${errorMessage}, $message" else errorMessage
		return ShareWeixinError(errorCode, errMsg)
	}
	
	  /**
	 * 验证微信版本是否支持 FileProvider
	 */
	private fun checkVersionValid(): Boolean {
		// WXApi is non-null here because this is reached only through share after the APP_ID
		// check, and WXApi is created whenever APP_ID is set.
		return this.WXApi!!.getWXAppSupportAPI() >= WX_MIN_VERSION_FOR_FILE_PROVIDER
	} 
	/**
	 * 验证 Android 版本是否不低于 7.0（SDK 24）
	 */
	private fun checkAndroidNotBelowN(): Boolean {
		// FileProvider content URIs are used only from API level 24 onward; older devices keep the
		// file path.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
	  }
}
