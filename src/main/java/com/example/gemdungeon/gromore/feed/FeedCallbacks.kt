/*
 * Callbacks for native feed ads. InitLoaderAdCallback logs the outcome and runs its success action
 * only after a load succeeds; InitLoaderDefaultCallback is a ready-made success action that only
 * logs; ExpressDislikeCallback takes the shown ad off screen through AdNativeUtils once a dislike
 * reason is picked, while cancelling keeps it.
 */
package com.example.gemdungeon.gromore.feed

import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback

class InitLoaderAdCallback(private val loadSuccessCallback: () -> Unit) : GMNativeAdLoadCallback {
    override fun onAdLoaded(ads: List<GMNativeAd>) {
        LogUtils.iTag("phh", "信息流广告加载成功: ${ads.size}")
        loadSuccessCallback.invoke()
    }

    override fun onAdLoadedFail(adError: AdError) {
        LogUtils.iTag("phh", "信息流广告加载失败; ${adError.code}: ${adError.message}")
    }
}

object InitLoaderDefaultCallback : () -> Unit {
    override fun invoke() {
        LogUtils.iTag("phh", "信息流广告已就绪")
    }
}

/**
 * 用户选择不喜欢后移除广告
 */
class ExpressDislikeCallback : GMDislikeCallback {
    override fun onSelected(position: Int, value: String?) {
        LogUtils.iTag("phh", "信息流广告 dislike: $value")
        AdNativeUtils.removeAdView()
    }

    override fun onCancel() {
        LogUtils.iTag("phh", "信息流广告 dislike cancel")
    }
}
