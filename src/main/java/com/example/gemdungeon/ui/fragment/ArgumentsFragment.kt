/*
 * Shows the fragment's arguments as plain text: one key: value line per entry, sorted by key, in a
 * padded TextView built in code; without arguments the text is empty.
 */
package com.example.gemdungeon.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 导航图中 appInfo、wheel、error、address、exchange 页面：展示打开时收到的参数
 */
class ArgumentsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            text = arguments?.run { keySet().sorted().joinToString("\n") { "$it: ${get(it)}" } }
        }
}
