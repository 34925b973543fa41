// Stand-in for the device-risk SDK, which is not rebuilt here: it records the init and its key.
package net.security.device.api

import android.content.Context

class SecurityDevice private constructor() {
    var appKey: String? = null
        private set

    fun init(context: Context, appKey: String, callback: Any?) {
        this.appKey = appKey
    }

    companion object {
        private val instance = SecurityDevice()

        @JvmStatic
        fun getInstance() = instance
    }
}
