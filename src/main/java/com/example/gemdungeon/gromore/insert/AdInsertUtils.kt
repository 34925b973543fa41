/*
 * Wraps a GroMore interstitial full-screen ad behind plain lambdas. initListener builds the
 * display listener, which is kept until show(), and initLoader creates the
 * AdInterstitialFullManager that holds the loaded ad. Until initLoader runs, load(), show() and
 * getIsReady() do nothing or return false. show() plays the ad only when it reports ready;
 * otherwise it just calls load(), so the caller has to call show() again later. destroy() releases
 * the manager and drops the listener.
 */
package com.example.gemdungeon.gromore.insert

import android.app.Activity

import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.example.gemdungeon.gromore.GMInfoHelper

class AdInsertUtils {

    /**
     * Attached to the ad only inside show(), so a later initListener call takes effect on the next
     * show.
     */
    private var adListener: GMInterstitialFullAdListener? = null

    private var adManager: AdInterstitialFullManager? = null

    fun initListener(
        showListener: () -> Unit = {},
        showFailListener: () -> Unit = {},
        clickListener: () -> Unit = {},
        closeListener: () -> Unit = {},
        completeListener: () -> Unit = {},
        errorListener: () -> Unit = {},
        skipListener: () -> Unit = {},
        openedListener: () -> Unit = {},
        leftApplicationListener: () -> Unit = {},
        rewardVerifyListener: () -> Unit = {},
    ) {
        // Each callback logs and then calls its lambda; AdError and RewardItem details are only
        // logged, never passed to the caller.
        adListener = object : GMInterstitialFullAdListener {
            // 广告展示
            override fun onInterstitialFullShow() {
                LogUtils.iTag("phh", "插屏广告show")
                showListener.invoke()
            }

            // 广告展示失败
            override fun onInterstitialFullShowFail(adError: AdError) {
                LogUtils.iTag("phh", "插屏广告 show fail; ${adError.code}: ${adError.message}")
                showFailListener.invoke()
            }

            // 广告被点击
            override fun onInterstitialFullClick() {
                LogUtils.iTag("phh", "插屏广告 click")
                clickListener.invoke()
            }

            // 广告关闭
            override fun onInterstitialFullClosed() {
                LogUtils.iTag("phh", "插屏广告 close")
                closeListener.invoke()
            }

            // 视频播放完毕
            override fun onVideoComplete() {
                LogUtils.iTag("phh", "插屏广告播放完成")
                completeListener.invoke()
            }

            // 视频播放出错
            override fun onVideoError() {
                LogUtils.iTag("phh", "插屏广告播放出错")
                errorListener.invoke()
            }

            // 跳过视频播放
            override fun onSkippedVideo() {
                LogUtils.iTag("phh", "插屏广告 skip")
                skipListener.invoke()
            }

            // 广告打开
            override fun onAdOpened() {
                LogUtils.iTag("phh", "插屏广告 opened")
                openedListener.invoke()
            }

            // 离开应用
            override fun onAdLeftApplication() {
                LogUtils.iTag("phh", "插屏广告 leftApplication")
                leftApplicationListener.invoke()
            }

            // 奖励验证
            override fun onRewardVerify(rewardItem: RewardItem) {
                LogUtils.iTag("phh", "插屏广告 rewardVerify: ${rewardItem.customData}")
                rewardVerifyListener.invoke()
            }
        }
    }

    fun initLoader(
        activity: Activity,
        loadFailCallback: () -> Unit = {},
        loadSuccessCallback: () -> Unit = {},
        loadCacheCallback: () -> Unit = {}
    ) {
        // Load failures reach the caller without the AdError. Calling this again replaces the
        // manager reference without destroying the previous one.
        adManager = AdInterstitialFullManager(
            activity,
            object : GMInterstitialFullAdLoadCallback {
                override fun onInterstitialFullLoadFail(adError: AdError) {
                    loadFailCallback.invoke()
                }

                override fun onInterstitialFullAdLoad() {
                    loadSuccessCallback.invoke()
                }

                override fun onInterstitialFullCached() {
                    loadCacheCallback.invoke()
                }
            }
        )
    }

    /**
     * Returns early when a ready ad exists, so a playable ad is not replaced. There is no loading
     * flag here, so every call made before the ad is ready sends another request.
     */
    fun load() {
        if (adManager?.gmInterstitialFullAd != null
            && adManager?.gmInterstitialFullAd?.isReady == true) {
            return
        }
        adManager?.loadAdWithCallback(GMInfoHelper.insertCode)
    }

    /**
     * Example: with nothing loaded, the first show() only starts load(). Once the ad reports
     * isReady, the next show() attaches adListener and plays it.
     */
    fun show(activity: Activity) {
        if (adManager?.gmInterstitialFullAd != null
            && adManager?.gmInterstitialFullAd?.isReady == true) {
            adManager?.gmInterstitialFullAd?.setAdInterstitialFullListener(adListener)
            adManager?.gmInterstitialFullAd?.showAd(activity)
            return
        }
        load()
    }

    fun getIsReady(): Boolean {
        return adManager?.gmInterstitialFullAd != null
                && adManager?.gmInterstitialFullAd?.isReady == true
    }

    /**
     * adManager is not cleared, so later calls still reach the destroyed manager until initLoader
     * replaces it.
     */
    fun destroy() {
        adManager?.destroy()
        adListener = null
    }
}
