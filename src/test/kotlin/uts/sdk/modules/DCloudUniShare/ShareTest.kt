/*
 * Checks provider routing in share: an unknown provider fails with 4000600, and without a provider
 * the share goes to WeChat.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniWeixinCommon.WeChat

@RunWith(RobolectricTestRunner::class)
class ShareTest {
	@After
	fun tearDown() {
		UTSAndroid.currentActivity = null
	}

	@Test
	fun unknownProviderFailsThenCompletesAndNoProviderMeansWeixin() {
		WeChat.setUp(false)
		val seen = mutableListOf<Any>()
		share(ShareOptions(provider = "qq", type = 1, summary = "hi", fail = { seen.add(it) }, complete = { seen.add(it) }))
		assertEquals(2, seen.size)
		// fail and complete receive the same object, not two equal ones.
		assertSame(seen[0], seen[1])
		val err = seen[0] as ShareFail
		assertEquals(4000600, err.errCode)
		assertEquals("uni-share", err.errSubject)
		assertEquals(ShareUniErrors.get(4000600), err.errMsg)
		// The WeChat provider's answer: WeChat is not installed.
		share(ShareOptions(type = 1, summary = "hi", fail = { seen.add(it) }))
		assertEquals(4000605, (seen[2] as ShareFail).errCode)
	}
}
