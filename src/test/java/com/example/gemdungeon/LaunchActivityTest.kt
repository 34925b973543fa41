/*
 * Robolectric tests of the launch page's timeline: a notice first, the consent dialog on first
 * run, the splash ad or its fallbacks, then the hand-off to MainActivity. Time moves with advance,
 * and results are read from the ad request log, the SDK keys and the next started activity.
 */
package com.example.gemdungeon

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.gromore.GMInfoHelper
import com.example.gemdungeon.ui.activity.LaunchActivity
import com.example.gemdungeon.ui.activity.MainActivity
import com.example.gemdungeon.utils.CacheUtils
import com.umeng.commonsdk.UMConfigure
import net.security.device.api.SecurityDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before
    fun reset() {
        // These singletons outlive a test, so switches, failure flags, the security key and the
        // request log are reset before each one.
        GMInfoHelper.splashStatus = true
        GMMediationAdSdk.showFails = false
        GMMediationAdSdk.noFill = false
        SecurityDevice.getInstance().init(RuntimeEnvironment.getApplication(), "", null)
        GMMediationAdSdk.requests.clear()
    }

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()

    /**
     * Class name of the next activity the page started, or null when there is none.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstRunShowsNoticeThenConsentThenSplashThenMain() {
        val activity = launch()
        val notice = activity.findViewById<View>(R.id.launchAddicted)
        assertEquals(View.VISIBLE, notice.visibility)
        advance(3000)
        // The notice hides after 3000, when the consent dialog is up for the press below.
        assertEquals(View.GONE, notice.visibility)
        press(AlertDialog.BUTTON_POSITIVE)
        // Agreeing clears the first-run flag and registers the security key.
        assertFalse(CacheUtils.isShowPrivacy)
        assertEquals(Config.aliKey, SecurityDevice.getInstance().appKey)

        // 2900 and 3100 after consent bracket the hand-off: the splash is requested and shown, but
        // main has not opened yet.
        advance(2900)
        assertEquals(listOf(GMInfoHelper.splashCode), GMMediationAdSdk.requests)
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.launchAdContainer).childCount)
        assertNull(next(activity))
        advance(200)
        assertEquals(MainActivity::class.java.name, next(activity))
        // The ad SDK app id is set some time after main opens, so the test waits for it before
        // checking the analytics key.
        waitUntil { GMMediationAdSdk.appId != null }
        assertEquals(Config.umAppKey, UMConfigure.appKey)
    }

    @Test
    fun laterRunSkipsConsentAndTappingTheAdSkipsIt() {
        CacheUtils.isShowPrivacy = false
        val activity = launch()
        advance(3000)
        // Consent already given: no dialog appears, yet the security key is still set.
        assertNull(latestDialog())
        assertEquals(Config.aliKey, SecurityDevice.getInstance().appKey)
        // Clicking the shown ad opens main at once instead of waiting out the timer.
        activity.findViewById<ViewGroup>(R.id.launchAdContainer).getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, next(activity))
    }

    @Test
    fun splashOffOpensMainAfterTheSecondWait() {
        CacheUtils.isShowPrivacy = false
        GMInfoHelper.splashStatus = false
        val activity = launch()
        advance(5900)
        // With splash off nothing is requested, and main opens only between 5900 and 6100.
        assertNull(next(activity))
        advance(200)
        assertEquals(MainActivity::class.java.name, next(activity))
        assertTrue(GMMediationAdSdk.requests.isEmpty())
    }

    @Test
    fun unfilledSplashIsAskedForAgainAfterAPauseUntilMainOpens() {
        CacheUtils.isShowPrivacy = false
        GMMediationAdSdk.noFill = true
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup()
        advance(6000)
        assertEquals(MainActivity::class.java.name, next(controller.get()))
        controller.destroy()
        advance(5000)
        // Three requests were made while the page lived; 5000 after destroy adds none.
        assertEquals(3, GMMediationAdSdk.requests.size)
    }

    @Test
    fun adThatFailsToShowOpensMainAtOnce() {
        CacheUtils.isShowPrivacy = false
        GMMediationAdSdk.showFails = true
        val activity = launch()
        // A failed show opens main by 3100.
        advance(3100)
        assertEquals(MainActivity::class.java.name, next(activity))
    }

    @Test
    fun launcherStartInsideAnExistingTaskCloses() {
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, launcher)
        shadowOf(controller.get()).setIsTaskRoot(false)
        // Not being the task root makes the page finish during setup.
        assertTrue(controller.setup().get().isFinishing)
    }
}
