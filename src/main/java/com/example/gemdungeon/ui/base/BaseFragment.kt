/*
 * Base for fragments: inflates the binding config's layout without attaching it, then after view
 * creation runs view, event, observer and business setup in that order; resume and pause map to
 * visible and invisible hooks. It owns at most one non-cancelable loading dialog.
 */
package com.example.gemdungeon.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.example.gemdungeon.App
import com.tiamosu.databinding.page.DataBindingConfig

abstract class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    val sharedViewModel get() = (requireActivity().application as App).sharedViewModel

    abstract fun getDataBindingConfig(): DataBindingConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getDataBindingConfig().layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initEvent()
        createObserver()
        doBusiness()
    }

    open fun initView(rootView: View) {}

    open fun initEvent() {}

    open fun createObserver() {}

    abstract fun doBusiness()

    open fun onFlySupportVisible() {}

    open fun onFlySupportInvisible() {}

    override fun onResume() {
        super.onResume()
        onFlySupportVisible()
    }

    override fun onPause() {
        super.onPause()
        onFlySupportInvisible()
    }

    fun showLoading() {
        // A repeat showLoading while the dialog shows is ignored, so a single hideLoading closes
        // it; a dialog dismissed elsewhere is replaced by a new one.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()))
            .setCancelable(false)
            .show()
    }

    fun hideLoading() {
        // Does nothing when no dialog exists; clearing the field lets the next showLoading build a
        // new one.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
