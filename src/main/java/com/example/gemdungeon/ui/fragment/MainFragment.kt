/*
 * Shows a game page in an embedded AgentWeb view beneath the user's avatar, with buttons for
 * real-name verification, the profile page and the lottery wheel. initView asks MainViewModel for
 * game info and DataRepository for user info. The game-info observer either redirects to the error
 * page or stores the info and rebuilds the web view on its URL. User info is parsed into
 * UserManager and drawn as the avatar. A failed fetch signs out and opens a login dialog, whose
 * result reaches the avatar through sharedViewModel.
 */
package com.example.gemdungeon.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import com.beemans.common.ext.jumpFragment
import com.beemans.common.ext.lazyViewModel
import com.beemans.common.ext.loadCircleImage
import com.beemans.common.ext.stringCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.gemdungeon.R
import com.example.gemdungeon.databinding.FragmentMainBinding
import com.example.gemdungeon.domain.request.MainViewModel
import com.example.gemdungeon.info.GameInfo
import com.example.gemdungeon.info.UserInfo
import com.example.gemdungeon.ui.base.BaseFragment
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.CacheUtils
import com.example.gemdungeon.utils.DialogHelper
import com.example.gemdungeon.utils.repository.DataRepository
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.tiamosu.databinding.delegate.lazyDataBinding
import com.tiamosu.databinding.page.DataBindingConfig
import com.tiamosu.fly.ext.addObserve
import com.tiamosu.fly.ext.clickNoRepeat
import com.tiamosu.fly.integration.gson.GsonFactory
import com.google.gson.reflect.TypeToken

class MainFragment : BaseFragment() {
    private val dataBinding by lazyDataBinding<FragmentMainBinding>()
    private val viewModel: MainViewModel by lazyViewModel()

    /**
     * Stays null until the first usable game info arrives, so the lifecycle calls below do nothing
     * before then.
     */
    private var agentWeb: AgentWeb? = null
    /**
     * Handed to the wheel page as "GAME_INFO"; a tap before the game info arrives passes null.
     */
    private var gameInfo: GameInfo? = null

    override fun getDataBindingConfig() = DataBindingConfig(R.layout.fragment_main)

    override fun initView(rootView: View) {
        super.initView(rootView)
        viewModel.requestGameInfo()
        requestUserInfo()
    }

    /**
     * These visibility callbacks and the Android onResume/onPause further down both drive the same
     * web lifecycle.
     */
    override fun onFlySupportVisible() {
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onFlySupportInvisible() {
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun initEvent() {
        // Five taps on the avatar open the hidden app info page
        var clickHideCount = 0
        // The counter lives in the closure. It has no time limit, so five taps spread over any
        // period count, and it restarts at zero after each jump.
        dataBinding.mainIvUserIcon.setOnClickListener {
            clickHideCount += 1
            if (clickHideCount == 5) {
                clickHideCount = 0
                jumpFragment(R.id.appInfoFragment)
            }
        }
        dataBinding.mainTvUserReal.clickNoRepeat {
            val userInfo = UserManager.userInfo
            // A null userInfo fails this check, so a user whose info never loaded is shown the
            // dialog.
            if (userInfo?.realnameEnable == 1) {
                ToastUtils.showShort("已经实名认证过了")
                return@clickNoRepeat
            }
            DialogHelper.realNameDialog(this)
        }
        dataBinding.mainTvMine.clickNoRepeat {
            // The lottery click below runs the same blacklist check before navigating.
            if (CacheUtils.isBlacklist) {
                ToastUtils.showShort("检测到您设备存在风险，请退出重试")
                return@clickNoRepeat
            }
            jumpFragment(R.id.mineFragment)
        }
        dataBinding.mainTvLottery.clickNoRepeat {
            if (CacheUtils.isBlacklist) {
                ToastUtils.showShort("检测到您设备存在风险，请退出重试")
                return@clickNoRepeat
            }
            val args = bundleOf("GAME_INFO" to gameInfo)
            jumpFragment(R.id.wheelFragment, args = args)
        }
    }

    override fun doBusiness() {

    }

    override fun createObserver() {
        addObserve(viewModel.gameInfo) {
            LogUtils.dTag("phh", it)

            // Status 1 sends the user to the error page, and the suspended game's page is not
            // loaded behind it.
            if (it?.status == 1) {
                val args = bundleOf(
                    "ERROR_NAME" to StringUtils.getString(R.string.app_name),
                    "ERROR_DES" to "抱歉，该游戏已暂停服务！"
                )
                jumpFragment(R.id.errorFragment, args = args)
                return@addObserve
            }
            // Must be set before initWeb, which reads gameInfo?.gameUrl for the page to load.
            gameInfo = it
            // Every emission destroys the previous AgentWeb, which leaves its container, and
            // builds a new one.
            agentWeb?.webLifeCycle?.onDestroy()
            initWeb()
        }
        // Fed by the login dialog callback in requestUserInfo, so a successful login redraws the
        // avatar.
        addObserve(sharedViewModel.userInfo) { refreshIcon(it) }
    }

    private fun requestUserInfo() {
        DataRepository.getInstance()
            .userInfo(stringCallback {
                onResult {
                    if (it.isSuccess) {
                        // Null data or a parse exception yields null, which is still stored and
                        // draws the default avatar.
                        val userInfo = it.data?.let { data ->
                            try {
                                GsonFactory.gson.fromJson<UserInfo>(
                                    data,
                                    object : TypeToken<UserInfo>() {}.type
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        UserManager.userInfo = userInfo
                        refreshIcon(userInfo)
                    } else {
                        // Any unsuccessful result clears the session before asking the user to log
                        // in again.
                        UserManager.signOut()
                        DialogHelper.loginDialog(this@MainFragment) {
                            sharedViewModel.userInfo.value = UserManager.userInfo
                        }
                    }
                }
            })
    }

    fun refreshIcon(userInfo: UserInfo?) {
        // The elvis mixes a URL with a drawable resource id. With imageUrl null, loadCircleImage
        // receives R.drawable.ic_avatar_default instead of a string.
        val imgUrl = userInfo?.imageUrl ?: R.drawable.ic_avatar_default
        dataBinding.mainIvUserIcon.loadCircleImage(imgUrl)
    }

    private fun initWeb() {
        // The web view fills mainLlContainer, asks before opening other apps, and intercepts
        // unknown URL schemes.
        agentWeb = AgentWeb
            .with(this)
            .setAgentWebParent(
                dataBinding.mainLlContainer,
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(gameInfo?.gameUrl)
    }

    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    /**
     * Runs after super.onDestroy; the web view is released only when the fragment itself is
     * destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
    }
}
