// Stand-in for the GroMore ad SDK: a feed loader and an express feed ad with dislike, whose view is
// a plain view; a long press on it picks the dislike.
package com.bytedance.msdk.api.v2.ad.nativeAd

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.GMMediationAdSdk

interface GMNativeExpressAdListener {
    fun onAdClick()
    fun onAdShow()
    fun onRenderFail(view: View?, msg: String?, code: Int)
    fun onRenderSuccess(width: Float, height: Float)
}

interface GMNativeAdLoadCallback {
    fun onAdLoaded(ads: List<GMNativeAd>)
    fun onAdLoadedFail(adError: AdError)
}

class GMUnifiedNativeAd(private val activity: Activity, private val adUnitId: String) {
    // style 1: express (template) ads
    fun loadAd(count: Int, style: Int, callback: GMNativeAdLoadCallback) = GMMediationAdSdk.fill(adUnitId) {
        callback.onAdLoaded(List(count) { GMNativeAd(activity, style == 1) })
    }
}

class GMNativeAd(activity: Activity, val isExpressAd: Boolean) {
    private var listener: GMNativeExpressAdListener? = null
    private var dislike: GMDislikeCallback? = null
    private val expressView = View(activity).apply {
        setBackgroundColor(Color.rgb(60, 130, 200))
        setOnClickListener { listener?.onAdClick() }
        // A long press picks the first dislike option directly, whereas the real SDK shows its
        // dislike dialog for the user to choose.
        setOnLongClickListener {
            dislike?.onSelected(0, "不感兴趣")
            true
        }
    }

    fun hasDislike() = GMMediationAdSdk.offersDislike

    fun setDislikeCallback(activity: Activity?, callback: GMDislikeCallback) {
        dislike = callback
    }

    fun setNativeAdListener(listener: GMNativeExpressAdListener) {
        this.listener = listener
    }

    fun render() = GMMediationAdSdk.handler.post {
        listener?.onRenderSuccess(GMMediationAdSdk.renderWidth, GMMediationAdSdk.renderHeight)
        listener?.onAdShow()
    }

    fun getExpressView(): View = expressView

    fun resume() {}

    fun destroy() {
        listener = null
        dislike = null
    }
}
