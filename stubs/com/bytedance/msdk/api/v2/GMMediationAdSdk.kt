// Stand-in for the GroMore ad SDK: its init, and the settings of the stand-in network. Only a
// test's own call changes the settings.
package com.bytedance.msdk.api.v2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.msdk.api.AdError

object GMMediationAdSdk {
    var appId: String? = null
        private set

    // ad unit ids asked for, in order
    val requests = mutableListOf<String>()

    // price the network sets on a shown reward ad
    var ecpm = "120.5"
    var showFails = false
    var offersDislike = true
    // no ad to give: the request fails after a network round trip
    var noFill = false
    var renderWidth = 600f
    var renderHeight = 300f

    internal val handler = Handler(Looper.getMainLooper())

    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }

    internal fun fill(adUnitId: String, failed: (AdError) -> Unit = {}, loaded: () -> Unit) {
        requests += adUnitId
        // Fills every request on the next main-looper turn unless noFill is set; real GroMore
        // fills depend on its ad networks.
        if (noFill) handler.postDelayed({ failed(AdError(20001, "no fill")) }, 100) else handler.post(loaded)
    }
}

interface GMDislikeCallback {
    fun onSelected(position: Int, value: String?)
    fun onCancel()
}
