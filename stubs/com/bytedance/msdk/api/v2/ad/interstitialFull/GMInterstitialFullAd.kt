// Stand-in for the GroMore ad SDK: an interstitial ad that, shown, reports show and close.
package com.bytedance.msdk.api.v2.ad.interstitialFull

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMMediationAdSdk

interface GMInterstitialFullAdListener {
    fun onInterstitialFullShow()
    fun onInterstitialFullShowFail(adError: AdError)
    fun onInterstitialFullClick()
    fun onInterstitialFullClosed()
    fun onVideoComplete()
    fun onVideoError()
    fun onSkippedVideo()
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onRewardVerify(rewardItem: RewardItem)
}

interface GMInterstitialFullAdLoadCallback {
    fun onInterstitialFullLoadFail(adError: AdError)
    fun onInterstitialFullAdLoad()
    fun onInterstitialFullCached()
}

class GMInterstitialFullAd(private val activity: Activity, private val adUnitId: String) {
    private var listener: GMInterstitialFullAdListener? = null
    var isReady = false
        private set

    fun setAdInterstitialFullListener(listener: GMInterstitialFullAdListener?) {
        this.listener = listener
    }

    fun loadAd(callback: GMInterstitialFullAdLoadCallback) = GMMediationAdSdk.fill(adUnitId) {
        isReady = true
        callback.onInterstitialFullAdLoad()
        callback.onInterstitialFullCached()
    }

    fun showAd(activity: Activity) {
        isReady = false
        // Reports show and then close in one posted task, with nothing displayed; the real ad
        // stays on screen until the user closes it.
        GMMediationAdSdk.handler.post {
            listener?.onInterstitialFullShow()
            listener?.onInterstitialFullClosed()
        }
    }

    fun destroy() {
        listener = null
        isReady = false
    }
}
