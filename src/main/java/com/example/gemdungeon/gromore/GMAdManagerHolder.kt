/*
 * Starts the mediation ad SDK with the app id held in this object.
 */
package com.example.gemdungeon.gromore

import android.content.Context
import com.bytedance.msdk.api.v2.GMMediationAdSdk

object GMAdManagerHolder {

    private const val APP_ID = "5123456"

    fun init(context: Context) {
        GMMediationAdSdk.initialize(context, APP_ID)
    }
}
