/*
 * Keeps at most one interstitial ad: each load destroys the previous ad before creating and
 * loading a new one for the given unit with the shared callback, and destroy releases it and
 * clears the reference.
 */
package com.example.gemdungeon.gromore.insert

import android.app.Activity
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback

/**
 * 插全屏广告加载管理
 */
class AdInterstitialFullManager(
    private val activity: Activity,
    private val loadCallback: GMInterstitialFullAdLoadCallback
) {
    var gmInterstitialFullAd: GMInterstitialFullAd? = null
        private set

    fun loadAdWithCallback(adUnitId: String) {
        gmInterstitialFullAd?.destroy()
        gmInterstitialFullAd = GMInterstitialFullAd(activity, adUnitId).apply { loadAd(loadCallback) }
    }

    fun destroy() {
        gmInterstitialFullAd?.destroy()
        gmInterstitialFullAd = null
    }
}
