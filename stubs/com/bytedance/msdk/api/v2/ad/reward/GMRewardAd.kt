// Stand-in for the GroMore ad SDK: a reward ad that, shown, plays through and grants its reward.
package com.bytedance.msdk.api.v2.ad.reward

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMMediationAdSdk

interface GMRewardedAdListener {
    fun onRewardedAdShow()
    fun onRewardedAdShowFail(error: AdError)
    fun onRewardClick()
    fun onRewardedAdClosed()
    fun onVideoComplete()
    fun onVideoError()
    fun onRewardVerify(rewardItem: RewardItem)
    fun onSkippedVideo()
}

interface GMRewardedAdLoadCallback {
    fun onRewardVideoLoadFail(error: AdError)
    fun onRewardVideoAdLoad()
    fun onRewardVideoCached()
}

class GMRewardAd(private val activity: Activity, private val adUnitId: String) {
    private var listener: GMRewardedAdListener? = null
    var isReady = false
        private set
    var showEcpm: GMAdEcpmInfo? = null
        private set

    fun setRewardAdListener(listener: GMRewardedAdListener?) {
        this.listener = listener
    }

    fun loadAd(orientation: Int, callback: GMRewardedAdLoadCallback) = GMMediationAdSdk.fill(adUnitId) {
        isReady = true
        callback.onRewardVideoAdLoad()
        callback.onRewardVideoCached()
    }

    fun showRewardAd(activity: Activity) {
        isReady = false
        showEcpm = GMAdEcpmInfo(GMMediationAdSdk.ecpm)
        // Runs show, reward, completion and close in one posted task with nothing displayed; the
        // real ad plays a video the user watches.
        GMMediationAdSdk.handler.post {
            listener?.run {
                onRewardedAdShow()
                onRewardVerify(RewardItem(mapOf("adUnitId" to adUnitId)))
                onVideoComplete()
                onRewardedAdClosed()
            }
        }
    }

    fun destroy() {
        listener = null
        isReady = false
    }
}
