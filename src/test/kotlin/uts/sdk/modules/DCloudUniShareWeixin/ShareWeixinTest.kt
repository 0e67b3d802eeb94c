/*
 * Checks the WeChat share provider: which message fields each share type puts into the request,
 * how WeChat's response maps to success or fail, and which checks reject a share before sending.
 * share() attaches callbacks that write into results, waits on WeChat.awaitIo so thumbnail reads
 * and downloads finish, and returns the last sent request's extras or null. failed() asserts
 * nothing was sent and returns the last failure as code and message.
 */
package uts.sdk.modules.DCloudUniShareWeixin

import android.os.Bundle
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import io.dcloud.uts.UTSAndroid
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniShare.ShareFail
import uts.sdk.modules.DCloudUniShare.ShareMiniProgramShareOptions
import uts.sdk.modules.DCloudUniShare.ShareOptions
import uts.sdk.modules.DCloudUniWeixinCommon.WXEntryActivity
import uts.sdk.modules.DCloudUniWeixinCommon.WeChat

@RunWith(RobolectricTestRunner::class)
class ShareWeixinTest {
	private lateinit var provider: UniShareWeixinProviderImpl
	private val results = mutableListOf<Any>()

	/**
	 * Kept so tearDown can restore the resource root one test changes.
	 */
	private val appRoot = UTSAndroid.appResourceRoot

	@Before
	fun setUp() {
		WeChat.setUp(true)
		provider = UniShareWeixinProviderImpl()
	}

	@After
	fun tearDown() {
		default.setWeChatInstalled(false)
		UTSAndroid.currentActivity = null
		UTSAndroid.appResourceRoot = appRoot
	}

	private fun share(options: ShareOptions): Bundle? {
		options.success = { results.add("success") }
		options.fail = { results.add(it) }
		provider.share(options)
		WeChat.awaitIo()
		return WeChat.request()?.extras
	}

	private fun failed(options: ShareOptions): String {
		assertNull(share(options))
		return text(results.last())
	}

	private fun text(err: Any) = (err as ShareFail).let { "${it.errCode} ${it.errMsg}" }

	@Test
	fun eachTypeIsSentWithItsThumbnailFromAFileOrADownload() {
		val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(400, 300, 1), "png", it) }.toByteArray()
		// A relative imageUrl such as "thumb.png" is resolved against this root, here the files
		// directory.
		UTSAndroid.appResourceRoot = WeChat.activity.filesDir.path
		val file = File(WeChat.activity.filesDir, "thumb.png").apply { writeBytes(png) }
		// Port 0 takes a free port; the server supplies thumbnails for the download cases.
		val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
		server.createContext("/thumb.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
		server.start()
		val url = "http://localhost:${server.address.port}/thumb.png"
		val sent = listOf(
			ShareOptions(type = 1, summary = "hello"),
			ShareOptions(type = 2, imageUrl = file.path),
			ShareOptions(type = 0, href = "https://example.com", imageUrl = "thumb.png", scene = "WXSceneTimeline"),
			ShareOptions(type = 4, mediaUrl = "https://example.com/v.mp4", imageUrl = url),
			ShareOptions(type = 5, miniProgram = ShareMiniProgramShareOptions(id = "gh_1", path = "/p", webUrl = "https://example.com"), imageUrl = url)
		).map { share(it)!! }
		server.stop(0)
		// Share types 1, 2, 0, 4 and 5 map to media types 1, 2, 5, 4 and 36; only WXSceneTimeline
		// sets scene 1, the default gives 0.
		assertEquals(listOf(1, 2, 5, 4, 36), sent.map { it.getInt("_wxapi_sendmessagetowx_req_media_type") })
		assertEquals(listOf(0, 0, 1, 0, 0), sent.map { it.getInt("_wxapi_sendmessagetowx_req_scene") })
		assertEquals("hello", sent[0].getString("_wxtextobject_text"))
		assertEquals(file.path, sent[1].getString("_wximageobject_imagePath"))
		// The mini program id is sent with "@app" appended.
		assertEquals("gh_1@app", sent[4].getString("_wxminiprogram_username"))
		// Every type except text carries non-empty thumbnail data.
		sent.drop(1).forEach { assertTrue(it.getByteArray("_wxobject_thumbdata")!!.isNotEmpty()) }
		// Sending alone calls no callback; only WeChat's answer does.
		assertTrue(results.isEmpty())
	}

	@Test
	fun weChatsAnswerGivesSuccessOrFailForCancelDenialAndOtherErrors() {
		for ((code, text) in listOf(0 to null, -2 to null, -4 to null, -1 to "boom")) {
			val transaction = share(ShareOptions(type = 1, summary = "hi"))!!.getString("_wxapi_basereq_transaction")
			// Each answer carries the request's transaction, and the entry activity finishes after
			// handling it.
			assertTrue(WeChat.answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { this.transaction = transaction; errCode = code; errStr = text }).isFinishing)
		}
		assertEquals("success", results[0])
		// Code 0 succeeds; -2, -4 and any other code all fail with 4000611, the last using the
		// response's errStr.
		assertEquals(listOf("4000611 分享失败, 用户取消分享", "4000611 分享失败, 分享被拒绝", "4000611 分享失败, boom"),
			results.drop(1).map(::text))
	}

	@Test
	fun checksRejectBeforeSending() {
		// Limits count UTF-8 bytes at three per character: 171 × 3 = 513 exceeds 512, and 342 × 3
		// = 1026 exceeds 1024, while 170 and 341 characters fit.
		assertEquals("4000604 参数填写错误, title字段不能超过 512 个字节", failed(ShareOptions(type = 1, summary = "hi", title = "微".repeat(171))))
		assertEquals("4000604 参数填写错误, summary字段不能超过 1024 个字节", failed(ShareOptions(type = 1, summary = "微".repeat(342))))
		share(ShareOptions(type = 1, summary = "微".repeat(341), title = "微".repeat(170)))!!
		// The favorite scene fails with 4000601, and type 3 fails with 4000603.
		assertEquals("4000601 该场景字段当前不支持", failed(ShareOptions(type = 1, summary = "hi", scene = "WXSceneFavorite")))
		assertEquals("4000603 分享类型不匹配，请确认类型是否正确", failed(ShareOptions(type = 3, summary = "hi")))
		shadowOf(WeChat.activity.packageManager).getInternalMutablePackageInfo(WeChat.activity.packageName).applicationInfo!!.metaData = null
		// A new provider is built after the meta-data is cleared, and it then fails with 4000600.
		provider = UniShareWeixinProviderImpl()
		assertEquals("4000600 未找到微信APPID,请确认 manifest.json 中配置信息是否正确", failed(ShareOptions(type = 1, summary = "hi")))
	}
}
