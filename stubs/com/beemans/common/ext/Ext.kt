// Replacement for the maker's common library (not served): the extensions that the pages call,
// handing on to Glide, AndroidX, BRVAH and utilcode.
package com.beemans.common.ext

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter

/** Empties the app's cache folder. */
fun Context.clearCache() {
    cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}

/** Loads a drawable id or a URL. */
fun ImageView.loadImage(any: Any?) {
    Glide.with(this).load(any).into(this)
}

fun ImageView.loadCircleImage(any: Any?) {
    Glide.with(this).load(any).apply(RequestOptions.circleCropTransform()).into(this)
}

fun Int.toDrawable() = ContextCompat.getDrawable(Utils.getApp(), this)

fun Int.toColor() = ContextCompat.getColor(Utils.getApp(), this)

/** Navigates to a destination; MainFragment passes its Bundle as args, MineFragment as bundle. */
fun Fragment.jumpFragment(resId: Int, args: Bundle? = null, bundle: Bundle? = null) {
    NavHostFragment.findNavController(this).navigate(resId, args ?: bundle)
}

inline fun <reified VM : ViewModel> Fragment.lazyViewModel() = lazy { ViewModelProvider(this).get(VM::class.java) }

fun RecyclerView.init(
    layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
    adapter: RecyclerView.Adapter<*>
) {
    this.layoutManager = layoutManager
    this.adapter = adapter
}

/** Item clicks, a repeat within the interval ignored. */
fun BaseQuickAdapter<*, *>.setNbOnItemClickListener(
    interval: Long = 500,
    block: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    var last = -interval
    setOnItemClickListener { adapter, view, position ->
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(adapter, view, position)
        }
    }
}
