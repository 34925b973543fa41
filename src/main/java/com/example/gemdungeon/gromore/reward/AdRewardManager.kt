/*
 * Keeps at most one rewarded-video ad: each load destroys the previous one, then creates and loads
 * a new one with the given orientation and shared callback; destroy releases it and clears the
 * field.
 */
package com.example.gemdungeon.gromore.reward

import android.app.Activity
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback

/**
 * 激励视频广告加载管理
 */
class AdRewardManager(
    private val activity: Activity,
    private val loadCallback: GMRewardedAdLoadCallback
) {
    var gmRewardAd: GMRewardAd? = null
        private set

    /**
     * @param orientation 1 竖屏，2 横屏
     */
    fun loadAdWithCallback(adUnitId: String, orientation: Int) {
        gmRewardAd?.destroy()
        gmRewardAd = GMRewardAd(activity, adUnitId).apply { loadAd(orientation, loadCallback) }
    }

    fun destroy() {
        gmRewardAd?.destroy()
        gmRewardAd = null
    }
}
