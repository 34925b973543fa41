// Replacement for the maker's common library (not served): the app-wide main-thread Handler.
package com.beemans.common.app

import android.os.Handler
import android.os.Looper

object CommonApp {
    val globalHandler = Handler(Looper.getMainLooper())
}
