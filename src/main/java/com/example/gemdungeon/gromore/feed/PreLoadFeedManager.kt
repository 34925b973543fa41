/*
 * Starts a native ad load as soon as it is constructed, keeps the first returned ad in gmNativeAd
 * and forwards both outcomes to the caller's callback. gmNativeAd is assigned before that callback
 * runs, so the callback can read it; it stays null after a failure or an empty result.
 */
package com.example.gemdungeon.gromore.feed

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd

/**
 * 信息流广告预加载，创建时即加载
 * @param style 1 为模板渲染
 */
class PreLoadFeedManager(
    activity: Activity,
    adUnitId: String,
    count: Int,
    style: Int,
    private val callback: GMNativeAdLoadCallback
) {
    var gmNativeAd: GMNativeAd? = null
        private set

    init {
        GMUnifiedNativeAd(activity, adUnitId).loadAd(count, style, object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: List<GMNativeAd>) {
                gmNativeAd = ads.firstOrNull()
                callback.onAdLoaded(ads)
            }

            override fun onAdLoadedFail(adError: AdError) {
                callback.onAdLoadedFail(adError)
            }
        })
    }
}
