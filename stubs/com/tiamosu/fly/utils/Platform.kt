// Replacement for Jetpack Fly (not served): runs work off the main thread.
package com.tiamosu.fly.utils

import java.util.concurrent.Executors

object Platform {
    private val io = Executors.newCachedThreadPool()

    fun launchIO(block: () -> Unit) {
        io.execute(block)
    }
}
