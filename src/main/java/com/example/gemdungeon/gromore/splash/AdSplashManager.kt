/*
 * Keeps at most one splash ad. loadSplashAd logs only when isDebug is set, destroys any earlier
 * ad, attaches the display listener and only then starts the load with the shared load callback;
 * destroy releases the ad and clears splashAd.
 */
package com.example.gemdungeon.gromore.splash

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback

/**
 * 开屏广告加载管理
 * @param isDebug 是否打印加载日志
 */
class AdSplashManager(
    private val activity: Activity,
    private val isDebug: Boolean,
    private val loadCallback: GMSplashAdLoadCallback,
    private val splashAdListener: GMSplashAdListener
) {
    var splashAd: GMSplashAd? = null
        private set

    fun loadSplashAd(adUnitId: String) {
        if (isDebug) LogUtils.dTag("phh", "load splash ad $adUnitId")
        splashAd?.destroy()
        splashAd = GMSplashAd(activity, adUnitId).apply {
            setAdSplashListener(splashAdListener)
            loadAd(loadCallback)
        }
    }

    fun destroy() {
        splashAd?.destroy()
        splashAd = null
    }
}
