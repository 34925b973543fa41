// Stand-in for the GroMore ad SDK (com.bytedance.msdk), which is not rebuilt here: the types the
// project's ad code names, acting as a network that always fills with a test ad.
package com.bytedance.msdk.api

import android.content.Context
import android.view.View
import android.view.ViewGroup

class AdError(val code: Int, val message: String?)

class GMAdEcpmInfo(val preEcpm: String?)

object UIUtils {
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
