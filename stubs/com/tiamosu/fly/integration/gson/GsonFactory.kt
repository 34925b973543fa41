// Replacement for Jetpack Fly (not served): the app's shared Gson.
package com.tiamosu.fly.integration.gson

import com.google.gson.Gson

object GsonFactory {
    val gson = Gson()
}
