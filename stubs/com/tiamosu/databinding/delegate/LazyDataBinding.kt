// Replacement for Jetpack Fly (not served): binds a page's content view to its binding class,
// which takes the root view in its constructor. A fragment's binding follows its current view.
package com.tiamosu.databinding.delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

fun <T> bind(cls: Class<T>, root: View): T = cls.getConstructor(View::class.java).newInstance(root)

inline fun <reified T> Activity.lazyDataBinding() =
    lazy { bind(T::class.java, findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) }

inline fun <reified T> Fragment.lazyDataBinding(): ReadOnlyProperty<Fragment, T> {
    val cls = T::class.java
    var root: View? = null
    var binding: T? = null
    return ReadOnlyProperty { fragment, _ ->
        val view = fragment.requireView()
        if (root !== view) {
            root = view
            binding = bind(cls, view)
        }
        binding!!
    }
}
