/*
 * Application entry point: initializes the utility library on create and lazily builds the one
 * SharedViewModel whose userInfo LiveData activities and fragments share.
 */
package com.example.gemdungeon

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils
import com.example.gemdungeon.info.UserInfo

class App : Application() {

    // 全局共享的数据，各页面通过 sharedViewModel 读写
    val sharedViewModel by lazy { SharedViewModel() }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}

class SharedViewModel : ViewModel() {
    val userInfo = MutableLiveData<UserInfo?>()
}
