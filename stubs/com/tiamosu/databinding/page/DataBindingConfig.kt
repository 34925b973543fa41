// Replacement for Jetpack Fly (not served): the layout that a page binds.
package com.tiamosu.databinding.page

class DataBindingConfig(val layoutId: Int)
