/*
 * Robolectric tests of the ad helpers and the risk check. The SDK class records each ad unit
 * requested and lets a test set the render size and whether dislike is offered. Tests drive loads
 * and shows, run pending work with advance, and check the event log, the request list and the
 * resulting views.
 */
package com.example.gemdungeon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.beemans.common.utils.MmkvHelper
import com.blankj.utilcode.util.TimeUtils
import com.bytedance.msdk.api.UIUtils
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.example.gemdungeon.gromore.GMInfoHelper
import com.example.gemdungeon.gromore.feed.AdNativeUtils
import com.example.gemdungeon.gromore.insert.AdInsertUtils
import com.example.gemdungeon.gromore.reward.AdRewardUtils
import com.example.gemdungeon.utils.CheckRiskUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    /**
     * Shared SDK state would leak between tests, so the request log is emptied and the ad renders
     * at 600 by 300 with dislike offered, which gives the feed test its 2:1 ratio.
     */
    @Before
    fun reset() {
        GMMediationAdSdk.requests.clear()
        GMMediationAdSdk.renderWidth = 600f
        GMMediationAdSdk.renderHeight = 300f
        GMMediationAdSdk.offersDislike = true
    }

    @Test
    fun interstitialLoadsKeepsAReadyAdAndShowsWithTheListener() {
        val ad = AdInsertUtils()
        ad.initListener(showListener = { events += "show" }, closeListener = { events += "close" })
        ad.initLoader(activity, loadSuccessCallback = { events += "loaded" })
        ad.load()
        advance(0)
        // Loading again once the first ad is ready must not fetch another: the request list below
        // holds the interstitial code only once.
        ad.load()
        assertTrue(ad.getIsReady())
        ad.show(activity)
        advance(0)
        assertEquals(listOf("loaded", "show", "close"), events)
        assertEquals(listOf(GMInfoHelper.insertCode), GMMediationAdSdk.requests)
    }

    private val feedContainer = FrameLayout(activity)

    /** The express ad's view inside view_native's native_container. */
    private fun showFeed(): View {
        AdNativeUtils.initLoader(activity) { events += "loaded" }
        advance(0)
        AdNativeUtils.show(feedContainer)
        advance(0)
        return feedContainer.findViewById<ViewGroup>(R.id.native_container).getChildAt(0)
    }

    @Test
    fun feedAdFillsTheScreenWidthKeepingItsProportionAndGoesOnDislike() {
        val adView = showFeed()
        val width = UIUtils.getScreenWidth(activity)
        // Full screen width with the 600 by 300 ratio kept: a width of 1080 gives a height of 540.
        assertEquals(width, adView.layoutParams.width)
        assertEquals(width / 2, adView.layoutParams.height)
        assertEquals(listOf("loaded"), events)
        adView.performLongClick()
        // Dislike removes the whole ad from the outer container, not only from native_container.
        assertEquals(0, feedContainer.childCount)
    }

    @Test
    fun selfSizingFeedAdWithoutDislikeKeepsItsTemplateSize() {
        GMMediationAdSdk.offersDislike = false
        // Negative sizes equal MATCH_PARENT (-1) and WRAP_CONTENT (-2), and the view takes them
        // unchanged rather than scaling.
        GMMediationAdSdk.renderWidth = -1f
        GMMediationAdSdk.renderHeight = -2f
        val params = showFeed().layoutParams
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height)
    }

    @Test
    fun rewardLoadsOnceAtATimeAndVerifiesWithTheShownPrice() {
        val ad = AdRewardUtils()
        ad.initListener(verifyListener = { events += "verify ${it.preEcpm}" })
        // Loading before initLoader sends nothing; with the two loads that follow, one request is
        // made in total.
        ad.load()
        ad.initLoader(activity)
        ad.load()
        ad.load()
        advance(0)
        assertEquals(1, GMMediationAdSdk.requests.size)
        assertTrue(ad.isReady())
        ad.show(activity)
        advance(0)
        assertEquals(listOf("verify ${GMMediationAdSdk.ecpm}"), events)
        assertFalse(ad.isReady())
    }

    @Test
    fun riskCheckCountsEachCheckOnceRestartsDailyAndStopsAfterTwoHundred() {
        // checkIsCan is read once per element, with the index ignored: reads 1, 21 and 41 pass,
        // one in every 20.
        val passed = (0..40).filter { CheckRiskUtils.checkIsCan }
        assertEquals(listOf(0, 20, 40), passed)
        MmkvHelper.putInt("CHECK_COUNT", 200)
        assertTrue(CheckRiskUtils.checkIsCan)
        // 200 still passes but 220 is refused, though it also falls on the 20 step.
        MmkvHelper.putInt("CHECK_COUNT", 220)
        assertFalse(CheckRiskUtils.checkIsCan)
        // A check time one day ago (86,400,000 ms) starts a new day, so count 7, off the 20 step,
        // passes.
        MmkvHelper.putLong("CHECK_TIME", TimeUtils.getNowMills() - 86_400_000)
        MmkvHelper.putInt("CHECK_COUNT", 7)
        assertTrue(CheckRiskUtils.checkIsCan)
    }
}
