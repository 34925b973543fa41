/*
 * Base for activities: onCreate runs a fixed order of steps. An early-exit hook comes first, then
 * the content view from the binding config's layout, status bar setup, and view, event, observer
 * and business setup; onResume reports the page as visible. Delayed tasks go to a global handler
 * tagged with this activity, so removeCallbacks drops only this page's tasks.
 */
package com.example.gemdungeon.ui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.beemans.common.app.CommonApp
import com.example.gemdungeon.App
import com.gyf.immersionbar.ImmersionBar
import com.tiamosu.databinding.page.DataBindingConfig

abstract class BaseActivity : AppCompatActivity() {

    val sharedViewModel get() = (application as App).sharedViewModel

    abstract fun getDataBindingConfig(): DataBindingConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!onCreateInit(savedInstanceState)) return
        setContentView(getDataBindingConfig().layoutId)
        // Calls the bar setup with an empty block; subclasses override statusBarConfig to style
        // the bar before init.
        statusBarConfig {}
        initView(window.decorView)
        initEvent()
        createObserver()
        doBusiness()
    }

    /**
     * 返回 false 时不再初始化页面
     */
    open fun onCreateInit(savedInstanceState: Bundle?) = true

    open fun statusBarConfig(block: ImmersionBar.() -> Unit) {
        ImmersionBar.with(this).apply(block).init()
    }

    open fun initView(rootView: View?) {}

    open fun initEvent() {}

    open fun createObserver() {}

    abstract fun doBusiness()

    open fun onFlySupportVisible() {}

    override fun onResume() {
        super.onResume()
        onFlySupportVisible()
    }

    fun postDelayed(block: () -> Unit, delay: Long) {
        CommonApp.globalHandler.postDelayed(block, this, delay)
    }

    /**
     * 移除本页面投递到全局 Handler 的任务
     */
    fun removeCallbacks() {
        CommonApp.globalHandler.removeCallbacksAndMessages(this)
    }
}
