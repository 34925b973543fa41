// Replacement for Jetpack Fly (not served): observing LiveData, and clicks with repeats ignored.
package com.tiamosu.fly.ext

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

fun <T> Fragment.addObserve(liveData: LiveData<T>, block: (T) -> Unit) {
    liveData.observe(viewLifecycleOwner) { block(it) }
}

fun View.clickNoRepeat(interval: Long = 500, block: (View) -> Unit) {
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}
