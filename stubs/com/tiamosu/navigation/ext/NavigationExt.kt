// Replacement for Jetpack Fly (not served): back to the previous destination.
package com.tiamosu.navigation.ext

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

fun Fragment.navigateUp() = NavHostFragment.findNavController(this).navigateUp()
