/*
 * Robolectric tests of MainActivity's main page, run against a local GameServer. Each test signs a
 * phone in on the server, points the app at it, then builds the activity lazily and drives it
 * through clicks, dialogs and the main looper. Order matters: @Before sets Config.baseUrl and the
 * token before any test touches controller or activity. Both of those are lazy, and the activity's
 * first requests go out during setup. The TestSupport helpers run the looper, press dialog buttons
 * and read toasts, navigation destinations and the shown page's text. Each test then checks the
 * screen, the shared user state or the server's records.
 */
package com.example.gemdungeon

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import androidx.lifecycle.ViewModelProvider
import com.beemans.common.app.CommonApp
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.domain.request.MainViewModel
import com.example.gemdungeon.ui.activity.MainActivity
import com.example.gemdungeon.ui.fragment.MainFragment
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.CacheUtils
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainPageTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly started server,
     * which stop() shuts down again.
     */
    private val server = GameServer().start()
    private val phone = "13800000001"

    @Before
    fun signIn() {
        // Set before the lazy activity is built, so its first requests already reach this server.
        // userInfo is cleared so that start() can wait for the app to fetch it again, because
        // UserManager's state lives outside the test instance.
        Config.baseUrl = server.baseUrl
        UserManager.userInfo = null
        UserManager.token = server.signIn(phone)
    }

    @After
    fun stop() = server.stop()

    /**
     * Lazy, so nothing is built until a test first asks for it. This lets a test change the server
     * or register callbacks on controller.get() before setup runs.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }
    /**
     * setup() takes the activity through create, start, resume and visible, and advance(0) then
     * runs what those steps posted to the main looper.
     */
    private val activity by lazy { controller.setup().get().also { advance(0) } }

    /**
     * Returns the activity once the user request has stored a user, for tests that need a
     * signed-in page.
     */
    private fun start() = activity.also { waitUntil { UserManager.userInfo != null } }

    private fun click(id: Int) {
        activity.findViewById<TextView>(id).performClick()
        // Runs what the click posted with delays of up to 600 ms. The step is also longer than
        // setNbOnItemClickListener's 500 ms default, so such a guard does not drop a later
        // click().
        advance(600)
    }

    @Test
    fun gamePageLoadsInTheContainerAndFollowsThePage() {
        val container = activity.findViewById<ViewGroup>(R.id.mainLlContainer)
        // The game WebView appears only after the page's requests answer, so the test waits for it
        // instead of reading the container at once.
        waitUntil { container.childCount == 1 }
        val first = shadowOf(container.getChildAt(0) as WebView)
        // Taken with the current page as owner, so this is the ViewModel instance scoped to that
        // page.
        val gameInfo = ViewModelProvider(currentPage(activity))[MainViewModel::class.java].gameInfo
        // Setting a LiveData to its own value still notifies observers, so the page rebuilds its
        // web view as it would for new game info. The old WebView must be destroyed and replaced,
        // leaving exactly one child.
        gameInfo.value = gameInfo.value
        assertTrue(first.wasDestroyCalled())
        val web = shadowOf(container.getChildAt(0) as WebView)
        assertEquals(1, container.childCount)
        assertEquals(server.baseUrl + "game", web.lastLoadedUrl)
        // Pausing and then destroying the activity must reach the WebView, which shows the page
        // passes its lifecycle on.
        controller.pause()
        assertTrue(web.wasOnPauseCalled())
        controller.destroy()
        assertTrue(web.wasDestroyCalled())
    }

    @Test
    fun suspendedGameOpensTheErrorPageAndLoadsNothing() {
        // Set before the activity is built, so the very first game info the app fetches already
        // carries status 1.
        server.gameStatus = 1
        val containers = mutableListOf<ViewGroup>()
        // controller.get() returns the activity before setup runs, so these callbacks see
        // MainFragment's view being made. Passing true makes them follow fragments nested inside
        // the nav host too.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                if (f is MainFragment) containers += v.findViewById<ViewGroup>(R.id.mainLlContainer)
            }
        }, true)
        // Reading activity here runs setup; the app must then reach the error page with no user
        // input.
        waitUntil { destination(activity) == R.id.errorFragment }
        assertTrue(pageText(activity).contains("ERROR_DES: 抱歉，该游戏已暂停服务！"))
        assertTrue(pageText(activity).contains("ERROR_NAME: GemDungeon"))
        // single() also asserts that MainFragment's view was made exactly once. Its container must
        // stay empty, so no WebView was created for this game.
        assertEquals(0, containers.single().childCount)
    }

    @Test
    fun validSessionKeepsTheUser() {
        // The token from signIn is accepted, so the fetched user is this phone's.
        assertEquals(phone, start().let { UserManager.userInfo!!.username })
    }

    @Test
    fun failedUserRequestAsksForLoginAndPublishesTheUser() {
        // A token that signIn did not issue is expected to make the user request fail, which must
        // bring up the login dialog.
        UserManager.token = "expired"
        // Only reading the property builds and sets up the activity.
        activity
        waitUntil { latestDialog() != null }
        // Pressing with empty fields must give a toast and leave the dialog open, so it is still
        // the latest dialog below.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("请输入手机号", latestToast())
        // Kept before submitting, because another dialog could become the latest, and the final
        // check must be on this one.
        val dialog = latestDialog()!!
        fillDialog(phone, "123456")
        press(AlertDialog.BUTTON_POSITIVE)
        // The login result must reach the activity's shared ViewModel as well as UserManager.
        waitUntil { activity.sharedViewModel.userInfo.value != null }
        assertEquals(phone, UserManager.userInfo!!.username)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fiveTapsOnTheAvatarOpenAppInfo() {
        val avatar = start().findViewById<View>(R.id.mainIvUserIcon)
        // The taps run back to back with no looper advance, so all five land at the same clock
        // time. Four taps must leave the main page in place.
        repeat(4) { avatar.performClick() }
        assertEquals(R.id.mainFragment, destination(activity))
        avatar.performClick()
        assertEquals(R.id.appInfoFragment, destination(activity))
    }

    @Test
    fun realNameIsSentOnceThenTheVerifiedUserIsTold() {
        start()
        click(R.id.mainTvUserReal)
        // The empty dialog is refused with a toast before any request is sent.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("请输入姓名", latestToast())
        fillDialog("张三", "110101199001011234")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { latestToast() == "实名认证成功" }
        // The server's own record must show the real-name flag set to 1 once the request is
        // accepted.
        assertEquals(1, server.user(phone)!!["realnameEnable"])
        // A second tap must not open the dialog again; it only shows a toast instead.
        click(R.id.mainTvUserReal)
        assertEquals("已经实名认证过了", latestToast())
    }

    @Test
    fun entriesOpenMineAndLotteryUnlessBlacklisted() {
        start()
        // Set after start(), when the user request is done, so only the entry taps meet the flag.
        CacheUtils.isBlacklist = true
        click(R.id.mainTvMine)
        click(R.id.mainTvLottery)
        assertEquals(R.id.mainFragment, destination(activity))
        // Both taps are refused with the same toast, and neither one navigates.
        assertEquals("检测到您设备存在风险，请退出重试", latestToast())
        CacheUtils.isBlacklist = false
        click(R.id.mainTvLottery)
        assertEquals(R.id.wheelFragment, destination(activity))
        // The wheel page's text must begin with the GameInfo it received, with status 0.
        assertTrue(pageText(activity).startsWith("GAME_INFO: GameInfo(status=0"))
        // Back returns to the main page, and advance(0) runs that navigation before the Mine entry
        // is looked up in the view shown again.
        activity.onBackPressedDispatcher.onBackPressed()
        advance(0)
        click(R.id.mainTvMine)
        assertEquals(R.id.mineFragment, destination(activity))
    }

    @Test
    fun destroyingMainClearsTheAppWideHandler() {
        var ran = false
        start()
        // A task due in one second on the app-wide handler. Destroying MainActivity must remove
        // it, so it never runs even after two seconds pass.
        CommonApp.globalHandler.postDelayed({ ran = true }, 1000)
        controller.destroy()
        advance(2000)
        assertFalse(ran)
    }
}
