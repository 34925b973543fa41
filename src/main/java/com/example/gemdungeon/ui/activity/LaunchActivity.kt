/*
 * Launch screen that shows the startup images, waits WAIT_TIME, and then either asks for privacy
 * consent or starts the SDKs and the splash ad before opening MainActivity. isShowSplash and
 * isJumpToMain guard jumpToMain so that it opens MainActivity at most once and never while an ad
 * is marked as showing. The ad display callbacks, the load retry loop and a fallback timer all
 * lead into jumpToMain. Each delayed step is scheduled with postDelayed.
 */
package com.example.gemdungeon.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beemans.common.ext.clearCache
import com.beemans.common.ext.loadImage
import com.beemans.common.ext.toDrawable
import com.example.gemdungeon.R
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.databinding.ActivityLaunchBinding
import com.example.gemdungeon.gromore.GMAdManagerHolder
import com.example.gemdungeon.gromore.GMInfoHelper
import com.example.gemdungeon.gromore.splash.AdSplashUtils
import com.example.gemdungeon.ui.base.BaseActivity
import com.example.gemdungeon.utils.CacheUtils
import com.example.gemdungeon.utils.DialogHelper
import com.gyf.immersionbar.ImmersionBar
import com.tiamosu.databinding.delegate.lazyDataBinding
import com.tiamosu.databinding.page.DataBindingConfig
import com.tiamosu.fly.utils.Platform
import com.umeng.commonsdk.UMConfigure
import net.security.device.api.SecurityDevice

class LaunchActivity : BaseActivity() {

    private companion object {
        /**
         * Delay before the consent-or-ad decision, used again as the fallback delay after showAd
         * before jumpToMain is tried.
         */
        const val WAIT_TIME = 3000L
        const val ADDICTED_SHOW_TIME = 3000L
        /**
         * Pause between a failed splash load and the next load attempt.
         */
        const val RELOAD_TIME = 1000L
    }

    private val dataBinding: ActivityLaunchBinding by lazyDataBinding()
    private val splashAd: AdSplashUtils by lazy { AdSplashUtils() }

    // 是否正在展示开屏
    private var isShowSplash = false
    /**
     * Set the first time jumpToMain goes through; later calls return at once, and a load success
     * that arrives late skips showing the ad.
     */
    private var isJumpToMain = false

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_launch)
    }

    override fun statusBarConfig(block: ImmersionBar.() -> Unit) {
        super.statusBarConfig { statusBarDarkFont(false) }
    }

    override fun onCreateInit(savedInstanceState: Bundle?): Boolean {
        // If the base class rejects creation, none of this page's own setup runs.
        if (!super.onCreateInit(savedInstanceState)) {
            return false
        }

        // 非任务栈根页面且由桌面图标启动时，直接关闭该页面
        if (!isTaskRoot) {
            // Covers a launcher tap while the task already holds other pages: this page finishes
            // and the launch flow is not started again.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (Intent.ACTION_MAIN == intent.action) {
                    finish()
                    return false
                }
            }
        }

        clearCache()
        return true
    }

    override fun initView(rootView: View?) {
        dataBinding.launchBg.loadImage(R.drawable.icon_splash_bg)
        dataBinding.launchYear.loadImage(R.drawable.icon_old_year_sixteen)
        // The black cover stays visible for the WAIT_TIME wait and is hidden when the timer fires.
        dataBinding.launchAddicted.background = R.color.black.toDrawable()

        postDelayed({
            dataBinding.launchAddicted.visibility = View.GONE
            // True means consent has not been given yet, so SDK setup waits for the dialog's
            // second callback.
            if (CacheUtils.isShowPrivacy) {
                showPrivacy()
            } else {
                initAli()
                showAd()
            }
        }, WAIT_TIME)
    }

    private fun showPrivacy() {
        // Only the second callback continues the launch; the first does nothing here.
        DialogHelper.showPrivacy(this, {}, {
            // Consent is stored, so the dialog appears once; later runs call initAli in initView.
            CacheUtils.isShowPrivacy = false
            initAli()
            showAd()
        })
    }

    private fun jumpToMain() {
        // Returns early while an ad is showing or after a jump; the dismiss, skip and show-fail
        // callbacks clear isShowSplash first so that their call goes through.
        if (isShowSplash || isJumpToMain) return
        isJumpToMain = true
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun showAd() {
        // 初始化SDK
        initSDK()
        // 初始化开屏
        if (!GMInfoHelper.splashStatus) {
            // With splash ads off, MainActivity opens after a second WAIT_TIME, so about 3000 +
            // 3000 = 6000 ms after initView.
            postDelayed({ jumpToMain() }, WAIT_TIME)
            return
        }
        // The listener must be set before initLoader. A load failure calls load again after
        // RELOAD_TIME until the page finishes; onDestroy drops a pending reload.
        splashAd.initListener(showListener = {
            isShowSplash = true
        }, showFailListener = {
            isShowSplash = false
            jumpToMain()
        }, skipListener = {
            isShowSplash = false
            jumpToMain()
        }, dismissListener = {
            isShowSplash = false
            jumpToMain()
        })
        // 初始化加载器
        splashAd.initLoader(this, failCallback = {
            // 加载失败
            if (!isFinishing && !isDestroyed) postDelayed({ splashAd.load() }, RELOAD_TIME)
        }, successCallback = {
            // 加载成功
            isShowSplash = true
            if (isJumpToMain) return@initLoader
            dataBinding.launchAdContainer.visibility = View.VISIBLE
            splashAd.show(dataBinding.launchAdContainer)
        })

        // 加载广告，会自动回调
        splashAd.load()
        // 强制进入应用
        postDelayed({
            // If an ad is showing when this fires, the call returns and the dismiss or skip
            // callback makes the jump later; if loads are still failing and retrying, the page
            // moves on anyway.
            jumpToMain()
        }, WAIT_TIME)
    }

    private fun initSDK() {
        // Um is set up before Gromore, inside the block given to Platform.launchIO.
        Platform.launchIO {
            // 初始化友盟
            initUm()
            // 初始化穿山甲
            initGromore()
        }
    }

    override fun doBusiness() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // splashAd is lazy, so if showAd never ran, this call first creates an AdSplashUtils and
        // then destroys it.
        splashAd.destroy()
        removeCallbacks()
    }

    private fun initAli() {
        SecurityDevice.getInstance().init(this, Config.aliKey, null)
    }

    private fun initGromore() {
        // Gromore is set up only when gmStatus is on; the splash flow is switched on or off
        // separately by splashStatus.
        if (GMInfoHelper.gmStatus) {
            GMAdManagerHolder.init(applicationContext)
        }
    }

    private fun initUm() {
        UMConfigure.init(this, Config.umAppKey, Config.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

}
