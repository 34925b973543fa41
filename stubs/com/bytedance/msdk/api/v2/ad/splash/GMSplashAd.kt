// Stand-in for the GroMore ad SDK: a splash ad that shows a plain view, dismisses itself after a
// short countdown and skips when tapped.
package com.bytedance.msdk.api.v2.ad.splash

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk

interface GMSplashAdListener {
    fun onAdClicked()
    fun onAdShow()
    fun onAdShowFail(adError: AdError)
    fun onAdSkip()
    fun onAdDismiss()
}

interface GMSplashAdLoadCallback {
    fun onSplashAdLoadFail(adError: AdError)
    fun onSplashAdLoadSuccess()
    fun onAdLoadTimeout()
}

class GMSplashAd(private val activity: Activity, private val adUnitId: String) {
    private var listener: GMSplashAdListener? = null
    var isReady = false
        private set

    fun setAdSplashListener(listener: GMSplashAdListener?) {
        this.listener = listener
    }

    fun loadAd(callback: GMSplashAdLoadCallback) = GMMediationAdSdk.fill(adUnitId, callback::onSplashAdLoadFail) {
        isReady = true
        callback.onSplashAdLoadSuccess()
    }

    fun showAd(container: ViewGroup) {
        if (GMMediationAdSdk.showFails) {
            listener?.onAdShowFail(AdError(4011, "ad show failed"))
            return
        }
        isReady = false
        val view = TextView(activity).apply {
            text = "测试广告 | 跳过"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(200, 90, 20))
        }
        // Any tap on the ad skips it, and onAdClicked is never called; in the real SDK a tap on
        // the ad body reports a click.
        view.setOnClickListener {
            container.removeView(view)
            listener?.onAdSkip()
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener?.onAdShow()
        GMMediationAdSdk.handler.postDelayed({
            if (view.parent != null) {
                container.removeView(view)
                listener?.onAdDismiss()
            }
        }, COUNTDOWN)
    }

    fun destroy() {
        listener = null
        isReady = false
    }

    private companion object {
        const val COUNTDOWN = 3000L
    }
}
