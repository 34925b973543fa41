// Stand-in for the Umeng analytics SDK, which is not rebuilt here: it records the init and its key.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    var appKey: String? = null
        private set
    var channel: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        // Unlike the Umeng SDK, whose init sets the SDK up, this only keeps appKey and channel and
        // ignores the other arguments.
        this.appKey = appKey
        this.channel = channel
    }
}
