package com.example.gemdungeon.domain.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beemans.common.ext.stringCallback
import com.example.gemdungeon.info.GameInfo
import com.example.gemdungeon.utils.repository.DataRepository
import com.tiamosu.fly.integration.gson.GsonFactory

class MainViewModel : ViewModel() {

    private val _gameInfo = MutableLiveData<GameInfo?>()
    val gameInfo: LiveData<GameInfo?> = _gameInfo

    fun requestGameInfo() {
        DataRepository.getInstance().gameInfo(stringCallback {
            onResult {
                if (it.isSuccess) {
                    _gameInfo.value = GsonFactory.gson.fromJson(it.data, GameInfo::class.java)
                }
            }
        })
    }
}
