/*
 * Checks a WeChat login round trip. A fake installed WeChat answers WXEntryActivity with a
 * SendAuth response, and the test expects a "uni-oauth-weixin" emission with code, state and
 * errCode, after which the activity finishes.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.dcloud.uniapp.extapi.once
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The share answer is taken through the share provider in ShareWeixinTest.
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
	@After
	fun tearDown() {
		// Clears the current activity that WeChat.setUp set, so later tests do not see it.
		UTSAndroid.currentActivity = null
	}

	@Test
	fun aLoginAnswerIsEmittedThenTheActivityFinishes() {
		WeChat.setUp(true)
		var seen: UTSJSONObject? = null
		once("uni-oauth-weixin") { res: UTSJSONObject -> seen = res }
		assertTrue(WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "c0de"; state = "s1" }).isFinishing)
		// The response's errCode is never set, so it keeps its default of 0.
		assertEquals("c0de s1 0", "${seen!!.getString("code")} ${seen!!.getString("state")} ${seen!!.getNumber("errCode")}")
	}
}
