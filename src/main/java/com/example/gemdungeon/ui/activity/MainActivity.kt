/*
 * Main screen bound to activity_main. requestUserInfo fetches the user profile; on failure it
 * shows the message, signs the user out and opens the login dialog. onDestroy clears the app-wide
 * handler.
 */
package com.example.gemdungeon.ui.activity

import com.beemans.common.app.CommonApp
import com.beemans.common.ext.stringCallback
import com.blankj.utilcode.util.ToastUtils
import com.example.gemdungeon.R
import com.example.gemdungeon.ui.base.BaseActivity
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.DialogHelper
import com.example.gemdungeon.utils.repository.DataRepository
import com.tiamosu.databinding.page.DataBindingConfig

class MainActivity : BaseActivity() {

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_main)
    }

    override fun onFlySupportVisible() {
        super.onFlySupportVisible()
    }

    private fun requestUserInfo() {
        DataRepository.getInstance().userInfo(stringCallback {
            this.onResult {
                if (!it.isSuccess) {
                    ToastUtils.showShort(it.msg)
                    UserManager.signOut()
                    // After login, the shared userInfo is filled from UserManager so that
                    // observers of sharedViewModel receive the new user.
                    DialogHelper.loginDialog(this@MainActivity) { sharedViewModel.userInfo.value = UserManager.userInfo }
                }
            }
        })
    }

    override fun doBusiness() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on CommonApp.globalHandler,
        // including those posted by other pages.
        CommonApp.globalHandler.removeCallbacksAndMessages(null)
    }

}
