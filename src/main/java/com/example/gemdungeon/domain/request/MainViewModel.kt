/*
 * Main-page holder of game status: requestGameInfo posts through the shared repository and, only
 * when the result reports success, parses its data JSON into GameInfo and publishes it to
 * gameInfo; a failed request leaves the previous value untouched.
 */
package com.example.gemdungeon.domain.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beemans.common.ext.stringCallback
import com.example.gemdungeon.info.GameInfo
import com.example.gemdungeon.utils.repository.DataRepository
import com.tiamosu.fly.integration.gson.GsonFactory

class MainViewModel : ViewModel() {

    val gameInfo = MutableLiveData<GameInfo?>()

    fun requestGameInfo() {
        DataRepository.getInstance().gameInfo(stringCallback {
            onResult {
                if (it.isSuccess) {
                    gameInfo.value = GsonFactory.gson.fromJson(it.data, GameInfo::class.java)
                }
            }
        })
    }
}
