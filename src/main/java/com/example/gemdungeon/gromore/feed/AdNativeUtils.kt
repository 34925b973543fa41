/*
 * Keeps one preloaded feed ad and shows it inside a container the caller passes in. initLoader
 * must run first: it stores the activity and creates a PreLoadFeedManager with the native code
 * from GMInfoHelper. show then takes the manager's gmNativeAd, builds a wrapper layout through
 * getExpressAdView and swaps it into the container. The ad's own view is only placed inside that
 * wrapper later, when the render listener reports success. onResume and onDestroy pass lifecycle
 * calls on to the ad, and onDestroy also drops the held activity and container.
 */
package com.example.gemdungeon.gromore.feed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.bytedance.msdk.api.UIUtils
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.example.gemdungeon.R
import com.example.gemdungeon.gromore.GMInfoHelper

object AdNativeUtils{

    /**
     * Stays null until initLoader runs, and show returns early while it is null.
     */
    private var manager: PreLoadFeedManager? = null

    /**
     * Remembers the last container given to show so that removeAdView can empty it later.
     */
    private var mFeedContainer:FrameLayout? = null
    internal var mActivity: Activity? = null
    /**
     * The activity is kept for inflation, screen width and dislike dialogs in later calls, until
     * onDestroy releases it.
     */
    fun initLoader(activity:Activity,loadSuccessCallback:(() -> Unit) = InitLoaderDefaultCallback){
        mActivity = activity
        // The caller's success callback is wrapped in InitLoaderAdCallback before the manager gets
        // it.
        manager = PreLoadFeedManager(activity, GMInfoHelper.nativeCode, 1, 1, InitLoaderAdCallback(loadSuccessCallback))
    }

    fun onResume(){
        manager?.gmNativeAd?.resume()
    }
    fun onDestroy(){
        manager?.gmNativeAd?.destroy()
        mActivity = null
        mFeedContainer = null
    }
    fun show(mFeedContainer:FrameLayout){
        // The container is stored before the manager check, so removeAdView works even when no ad
        // was ever loaded.
        AdNativeUtils.mFeedContainer = mFeedContainer
        if (manager == null) return

        // 如果模板渲染广告
        var view:View? = null
        manager?.let { manager->
            val nativeAd = manager.gmNativeAd
            if (nativeAd != null) {
                // Only express (template) ads produce a view here; any other ad is logged and the
                // container keeps its current children.
                if (nativeAd.isExpressAd) {
                    view = getExpressAdView(mFeedContainer,nativeAd)
                } else {
                    LogUtils.iTag("phh", "信息流广告样式错误")
                }
                if (view != null) {
                    view?.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Old children are removed only once a new view exists, so a failed inflate
                    // leaves the previous content in place.
                    mFeedContainer.removeAllViews()
                    mFeedContainer.addView(view)
                }
            }
        }
    }

    /**
     * adView：总画面
     * mAdContainerView : 展示区域，这里目前是 FrameLayout.
     */
    private fun getExpressAdView(parent: ViewGroup, ad: GMNativeAd): View? {
        var adView: View? = null
        try {
            // Passing parent with attachToRoot false resolves the layout params without attaching;
            // show adds the view itself.
            adView = LayoutInflater.from(mActivity?.applicationContext).inflate(
                 R.layout.view_native, parent, false
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
        try {
            val mAdContainerView: FrameLayout
            val holder = ExpressAdViewHolder()
            // If native_container is missing, the cast throws. The catch below swallows this and
            // adView is still returned without rendering.
            mAdContainerView = adView?.findViewById<View>(R.id.native_container) as FrameLayout
            holder.mAdContainerView = mAdContainerView
            // The holder is stored as the view's tag, and the render callback reaches the inner
            // container through the captured holder.
            adView?.tag = holder
            // 设置dislike弹窗
            if (ad.hasDislike()) {
                ad.setDislikeCallback(mActivity, ExpressDislikeCallback())
            }
            // The render listener is set for every ad, with or without dislike.
            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onAdClick() {
                    LogUtils.iTag("phh", "模板广告被点击")
                }

                override fun onAdShow() {
                    LogUtils.iTag("phh", "模板广告show")
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    LogUtils.iTag("phh", "模板广告渲染失败; " + code + ": " + msg)
                }

                override fun onRenderSuccess(width: Float, height: Float) {
                    LogUtils.iTag("phh", "模板广告成功")
                    // 渲染成功，将广告与容器相绑定
                    val container: FrameLayout? = holder.mAdContainerView
                    if (container != null) {
                        val view: View? = ad.getExpressView()
                        var expressWidth: Int = FrameLayout.LayoutParams.MATCH_PARENT
                        var expressHeight: Int = FrameLayout.LayoutParams.WRAP_CONTENT
                        // The SDK reports -1 and -2 (MATCH_PARENT, WRAP_CONTENT) for adaptive
                        // size. Otherwise the height is scaled to the screen width: a 600x300 ad
                        // on a 1080-pixel screen gets height 1080*300/600 = 540.
                        if (width.toInt() == ViewGroup.LayoutParams.MATCH_PARENT && height.toInt() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            // 是动态宽高
                            expressHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                            expressWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            // 固定宽高，宽度取屏幕宽度，高度按比例计算
                            expressWidth = UIUtils.getScreenWidth(mActivity)
                            expressHeight =
                                (expressWidth * height / width).toInt()
                        }
                        if (view != null) {
                            // Detaching first is needed because addView throws if the express view
                            // still has a parent from an earlier render.
                            UIUtils.removeFromParent(view)
                            val params: FrameLayout.LayoutParams =
                                FrameLayout.LayoutParams(expressWidth, expressHeight)
                            holder.mAdContainerView?.removeAllViews()
                            holder.mAdContainerView?.addView(view, params)
                        }
                    }
                }
            })
            // Rendering runs after the listener is set, because its result only arrives through
            // that listener.
            ad.render()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The wrapper is returned even if setup failed after inflation, so show can add an empty
        // wrapper.
        return adView
    }
    internal class ExpressAdViewHolder {
        var mAdContainerView: FrameLayout? = null
    }
    internal fun removeAdView() {
        // Has no effect when show was never called or after onDestroy cleared the container.
        mFeedContainer?.removeAllViews()
    }
}
