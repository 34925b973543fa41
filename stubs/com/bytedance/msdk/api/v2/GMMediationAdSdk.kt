// Stand-in for the GroMore ad SDK: its init, and the settings of the stand-in network. Only a
// test's own call changes the settings.
package com.bytedance.msdk.api.v2

import android.content.Context
import android.os.Handler
import android.os.Looper

object GMMediationAdSdk {
    var appId: String? = null
        private set

    // ad unit ids asked for, in order
    val requests = mutableListOf<String>()

    // price the network sets on a shown reward ad
    var ecpm = "120.5"
    var showFails = false
    var renderWidth = 600f
    var renderHeight = 300f

    internal val handler = Handler(Looper.getMainLooper())

    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }

    internal fun fill(adUnitId: String, loaded: () -> Unit) {
        requests += adUnitId
        handler.post(loaded)
    }
}

interface GMDislikeCallback {
    fun onSelected(position: Int, value: String?)
    fun onCancel()
}
