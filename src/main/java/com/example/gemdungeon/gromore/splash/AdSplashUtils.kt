/*
 * Wraps one splash ad behind simple lambdas. initListener builds a single GMSplashAdListener that
 * logs each display event and passes it on to the caller's lambdas. initLoader then builds an
 * AdSplashManager from that listener and from a load callback that sends both failure and timeout
 * to one fail lambda. load and show both work through that manager, and destroy releases it and
 * clears the listener. Calls must come in order: initListener, then initLoader, then load or show.
 */
package com.example.gemdungeon.gromore.splash

import android.app.Activity
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.example.gemdungeon.gromore.GMInfoHelper

/**
 * 穿山甲开屏广告利用类
 */
class AdSplashUtils() {

    /**
     * Set by initListener and handed to the AdSplashManager that initLoader builds; destroy sets
     * it back to null.
     */
    private var mSplashListener: GMSplashAdListener? = null
    private var mAdSplashManager: AdSplashManager? = null

    fun initListener(
        clickListener: () -> Unit = {},
        showListener: () -> Unit = {},
        showFailListener: () -> Unit = {},
        skipListener: () -> Unit = {},
        dismissListener: () -> Unit = {}
    ) {
        mSplashListener = object : GMSplashAdListener {
            override fun onAdClicked() {
                LogUtils.iTag("phh", "splash ad click")
                clickListener.invoke()
            }

            override fun onAdShow() {
                LogUtils.iTag("phh", "splash ad show")
                showListener.invoke()
            }

            override fun onAdShowFail(adError: AdError) {
                LogUtils.iTag("phh", "splash ad show fail; ${adError.code}: ${adError.message}")
                showFailListener.invoke()
            }

            override fun onAdSkip() {
                LogUtils.iTag("phh", "splash ad show skip")
                skipListener.invoke()
            }

            override fun onAdDismiss() {
                LogUtils.iTag("phh", "splash ad show dismiss")
                dismissListener.invoke()
            }
        }
    }

    fun initLoader(
        activity: Activity,
        failCallback: () -> Unit = {},
        successCallback: () -> Unit = {}
    ) {

        // Without a listener no manager is built, so later load and show calls reach a null
        // manager and do nothing.
        if (mSplashListener == null) {
            LogUtils.wTag("phh", "先要初始化监听")
            return
        }

        // Each call builds a new manager and replaces the one held in the field.
        mAdSplashManager = AdSplashManager(
            activity,
            false,
            object : GMSplashAdLoadCallback {
                override fun onSplashAdLoadFail(adError: AdError) {
                    failCallback.invoke()
                }

                override fun onSplashAdLoadSuccess() {
                    successCallback.invoke()
                }

                // A timeout goes to failCallback, so the caller sees it the same way as a load
                // error.
                override fun onAdLoadTimeout() {
                    failCallback.invoke()
                }
            },
            mSplashListener!!
        )
    }

    /**
     * 开始加载开屏广告
     */
    fun load() {
        // If an ad is already loaded and ready, it is not loaded a second time.
        if (mAdSplashManager?.splashAd?.isReady == true) {
            return
        }
        mAdSplashManager?.loadSplashAd(GMInfoHelper.splashCode)
    }

    /**
     * 展示开屏广告
     */
    fun show(containerView: ViewGroup) {
        // When no ad is ready, show only starts a load and puts nothing on screen, so the caller
        // has to call show again, for example from successCallback.
        if (mAdSplashManager?.splashAd?.isReady == true) {
            mAdSplashManager?.splashAd?.showAd(containerView)
        } else {
            load()
        }
    }

    fun destroy() {
        mAdSplashManager?.destroy()
        mSplashListener = null
    }

}
