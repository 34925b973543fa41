/*
 * Robolectric tests of the Mine page. Each test signs a phone in on a fresh GameServer, builds
 * MainActivity, waits for the user and opens Mine from the main page. It then waits until the
 * goods list holds four items. Tests drive the page through clicks and dialogs and check its text,
 * colours, lists, navigation, the shared user state and the server's coin record. Transfers go
 * through a reward ad from the GroMore classes in this project. That ad's price and on/off switch
 * live in objects shared by all tests, so they are reset before each one.
 */
package com.example.gemdungeon

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beemans.common.ext.stringCallback
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.example.gemdungeon.bean.WalletTransferBean
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.gromore.GMInfoHelper
import com.example.gemdungeon.info.UserInfo
import com.example.gemdungeon.ui.activity.MainActivity
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.repository.DataRepository
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MinePageTest {
    private val server = GameServer().start()
    private val phone = "13900000002"
    private lateinit var activity: MainActivity

    @Before
    fun openMine() {
        Config.baseUrl = server.baseUrl
        // GMMediationAdSdk and GMInfoHelper are objects, so values one test changes would stay for
        // the next. They are reset here before the activity can read them.
        GMMediationAdSdk.ecpm = "120.5"
        GMInfoHelper.rewardStatus = true
        UserManager.userInfo = null
        UserManager.token = server.signIn(phone)
        // Built eagerly, since every test here starts on the Mine page.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { UserManager.userInfo != null }
        click(R.id.mainTvMine)
        // Four items means the goods request has answered and been drawn, so every test starts on
        // a loaded page.
        waitUntil { list(R.id.mineRvExChange).adapter!!.itemCount == 4 }
    }

    @After
    fun stop() = server.stop()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Advances the clock 600 ms so tasks the click posts with a delay run before the next
        // step.
        advance(600)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    /**
     * The server's coin count for this user. It is 100 at the start of each test, which the checks
     * below rely on.
     */
    private fun coins() = server.user(phone)!!["signinAccount"]

    /**
     * Fills the amount into the first field and the receiving phone into the second, then presses
     * the positive button.
     */
    private fun transfer(amount: String) {
        click(R.id.mineTvTransfer)
        fillDialog(amount, "13700000000")
        press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun showsTheUserAndRedrawsWhenTheSharedUserChanges() {
        assertEquals("账号：$phone", text(R.id.mineTvUser))
        assertEquals("100", text(R.id.mineTvCoinNum))
        // setValue on the main thread notifies observers at once, so the page's text must change
        // without running the looper.
        activity.sharedViewModel.userInfo.value = UserInfo(name = "新昵称", signinAccount = 7)
        assertEquals("新昵称", text(R.id.mineTvWelcome))
        assertEquals("7", text(R.id.mineTvCoinNum))
    }

    @Test
    fun refreshRedrawsFromTheServerAndEndsTheLoading() {
        server.user(phone)!!["signinAccount"] = 55
        // performClick with no advance, so the loading dialog is caught before the request can
        // answer.
        activity.findViewById<View>(R.id.mineIvRefresh).performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // waitUntil runs the looper until the answer redraws the coins, and the loading dialog
        // must be closed by then.
        waitUntil { text(R.id.mineTvCoinNum) == "55" }
        assertFalse(loading.isShowing)
    }

    @Test
    fun backReturnsToTheMainPage() {
        click(R.id.mineIvBack)
        assertEquals(R.id.mainFragment, destination(activity))
    }

    @Test
    fun confirmedLogoutDropsTheSession() {
        click(R.id.mineIvLoginExit)
        assertEquals("确认退出登录吗？", latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button must end the session, clearing both the user and the token.
        press(AlertDialog.BUTTON_POSITIVE)
        assertNull(UserManager.userInfo)
        assertNull(UserManager.token)
    }

    @Test
    fun tabsSwapColoursAndLists() {
        click(R.id.mineTvMyExchange)
        assertEquals(activity.getColor(R.color.color_009eff), activity.findViewById<TextView>(R.id.mineTvMyExchange).currentTextColor)
        assertEquals(activity.getColor(R.color.color_919399), activity.findViewById<TextView>(R.id.mineTvExchange).currentTextColor)
        assertEquals(View.GONE, list(R.id.mineRvExChange).visibility)
        assertEquals(View.VISIBLE, list(R.id.mineRvExMyExchange).visibility)
    }

    @Test
    fun goodsOpenTheExchangePageAndRecordsListTheTransfers() {
        // The second row, position 1, must open the exchange page with goods id 2 in its
        // arguments.
        list(R.id.mineRvExChange).getChildAt(1).performClick()
        assertEquals(R.id.exchangeFragment, destination(activity))
        assertEquals("EXCHANGE_ID: 2", pageText(activity))

        var sent = false
        // A transfer sent straight through the repository. The plain stringCallback has no
        // lifecycle, so its answer is never dropped.
        DataRepository.getInstance().walletTransfer(WalletTransferBean("13700000000", "30"), stringCallback { onResult { sent = it.isSuccess } })
        waitUntil { sent }
        activity.onBackPressedDispatcher.onBackPressed()
        // Returning to Mine must reload the records, which now hold this one transfer.
        waitUntil { list(R.id.mineRvExMyExchange).adapter!!.itemCount == 1 }
        click(R.id.mineIvAddress)
        assertEquals(R.id.addressFragment, destination(activity))
    }

    @Test
    fun transferAfterTheRewardAdIsSentAndTold() {
        click(R.id.mineTvTransfer)
        // An empty amount is refused with a toast, and no ad or request follows.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("请输入转移数量", latestToast())
        fillDialog("30", "13700000000")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { latestToast() == "转移成功！" }
        // 100 coins less the 30 transferred gives 70.
        assertEquals(70, coins())
        // The transfer went through a reward ad, since the last ad unit requested from the SDK is
        // the reward unit.
        assertEquals(GMInfoHelper.rewardCode, GMMediationAdSdk.requests.last())
    }

    @Test
    fun transferTheServerRefusesOrAZeroPriceIsTold() {
        // 500 is more than the 100 coins, so the server refuses, and its message follows the
        // failure text on a new line.
        transfer("500")
        waitUntil { latestToast() == "转移失败！\n金币不足" }
        // With the ad price at 0 the app reports failure with no server message.
        GMMediationAdSdk.ecpm = "0"
        transfer("30")
        waitUntil { latestToast() == "转移失败！" }
        // Lets late work run, so a transfer still in flight would show in the coin count, which
        // must stay at 100.
        advance(500)
        assertEquals(100, coins())
    }

    @Test
    fun transferWithTheRewardAdOffFailsAtOnce() {
        // Changed after setup; going back and opening Mine again makes a new Mine page, which then
        // meets the flag.
        GMInfoHelper.rewardStatus = false
        click(R.id.mineIvBack)
        click(R.id.mainTvMine)
        transfer("30")
        // Checked without waiting: the failure toast must be there right after the press, and the
        // transfer dialog must be closed.
        assertEquals("转移失败！", latestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
