/*
 * Wraps a GroMore rewarded video ad behind plain lambdas, with initListener, initLoader, load and
 * show used in that order. load() sets a loading flag when it sends a request, and any of the
 * three load callbacks clears it, so requests don't stack while one is pending. show() plays only
 * a ready ad and otherwise calls load(). On reward verification, the listener reads the eCPM info
 * of the ad being shown from the manager and hands that to the caller.
 */
package com.example.gemdungeon.gromore.reward

import android.app.Activity

import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.example.gemdungeon.gromore.GMInfoHelper

class AdRewardUtils {

    /**
     * Attached in show() just before playback; it stays null until initListener runs.
     */
    private var adRewardListener: GMRewardedAdListener? = null

    /**
     * Read by the reward-verify callback to fetch showEcpm. It is null until initLoader runs, and
     * until then load(), show() and isReady() do nothing or return false.
     */
    internal var adRewardManager: AdRewardManager? = null

    /**
     * Stays true from a sent request until the first load callback; neither destroy() nor
     * initLoader resets it.
     */
    private var loading: Boolean = false

    fun initListener(
        showListener: () -> Unit = {},
        showFailListener: () -> Unit = {},
        clickListener: () -> Unit = {},
        closeListener: () -> Unit = {},
        completeListener: () -> Unit = {},
        errorListener: () -> Unit = {},
        verifyListener: (GMAdEcpmInfo) -> Unit = {},
        skipListener: () -> Unit = {},
    ) {
        adRewardListener = object : GMRewardedAdListener {
            // 广告展示, 播放时回调
            override fun onRewardedAdShow() {
                LogUtils.iTag("phh", "reward ad show")
                showListener.invoke()
            }

            // 广告展示失败时回调
            override fun onRewardedAdShowFail(error: AdError) {
                LogUtils.iTag("phh", "reward ad fail; ${error.code}: ${error.message}")
                showFailListener.invoke()
            }

            // 广告被点击时回调
            override fun onRewardClick() {
                LogUtils.iTag("phh", "reward ad click")
                clickListener.invoke()
            }

            // 广告关闭时回调
            override fun onRewardedAdClosed() {
                LogUtils.iTag("phh", "reward ad close")
                closeListener.invoke()
            }

            // 视频播放完成
            override fun onVideoComplete() {
                LogUtils.iTag("phh", "reward ad complete")
                completeListener.invoke()
            }

            // 广告播放出错
            override fun onVideoError() {
                LogUtils.iTag("phh", "reward ad error")
                errorListener.invoke()
            }

            // 奖励验证，回传当前展示广告的 eCPM 信息
            override fun onRewardVerify(rewardItem: RewardItem) {
                LogUtils.iTag("phh", "reward ad verify")
                // verifyListener fires only when a manager, an ad and its eCPM info all exist.
                // Otherwise the verification passes silently, and the RewardItem is never
                // forwarded.
                if (adRewardManager != null
                    && adRewardManager?.gmRewardAd != null
                ) {
                    val info = adRewardManager?.gmRewardAd?.showEcpm
                    if (info != null) {
                        verifyListener.invoke(info)
                    }
                }
            }

            // 跳过广告播放时回调
            override fun onSkippedVideo() {
                LogUtils.iTag("phh", "reward ad skip")
                skipListener.invoke()
            }
        }
    }

    fun initLoader(
        activity: Activity,
        loadFailCallback: () -> Unit = {},
        loadSuccessCallback: () -> Unit = {},
        loadCachedCallback: () -> Unit = {},
    ) {
        adRewardManager = AdRewardManager(
            activity,
            object : GMRewardedAdLoadCallback {
                // All three load callbacks clear loading, so whichever one arrives first unblocks
                // further load() calls.
                override fun onRewardVideoLoadFail(error: AdError) {
                    LogUtils.iTag("phh", "reward ad load fail; ${error.code}: ${error.message}")
                    loading = false
                    loadFailCallback.invoke()
                }

                override fun onRewardVideoAdLoad() {
                    LogUtils.iTag("phh", "reward ad load success")
                    loading = false
                    loadSuccessCallback.invoke()
                }

                override fun onRewardVideoCached() {
                    LogUtils.iTag("phh", "reward ad load cache success")
                    loading = false
                    loadCachedCallback.invoke()
                }
            }
        )
    }

    fun load() {
        // Example: show() with nothing loaded calls load(), which sets loading and sends a
        // request. A second show() before any callback reaches this check and returns without
        // sending a duplicate request.
        if (loading) {
            return
        }
        if (adRewardManager != null
            && adRewardManager?.gmRewardAd != null
            && adRewardManager?.gmRewardAd?.isReady == true) {
            return
        }
        // Set before the request, and only with a manager, so that a callback can clear it.
        loading = adRewardManager != null
        adRewardManager?.loadAdWithCallback(GMInfoHelper.rewardCode, 1)
    }

    fun show(activity: Activity) {
        // Uses the same readiness test as isReady(). A pending load leaves the ad not ready, so
        // show() falls through to load(), which then returns on the flag.
        if (adRewardManager?.gmRewardAd != null
            && adRewardManager?.gmRewardAd?.isReady == true) {
            adRewardManager?.gmRewardAd?.setRewardAdListener(adRewardListener)
            adRewardManager?.gmRewardAd?.showRewardAd(activity)
            return
        }
        load()
    }

    fun isReady(): Boolean {
        return adRewardManager != null
                && adRewardManager?.gmRewardAd != null
                && adRewardManager?.gmRewardAd?.isReady == true
    }

    fun destroy() {
        adRewardManager?.destroy()
        adRewardListener = null
    }
}
