/*
 * Helpers shared by the Robolectric page tests. They drive the paused main looper, either waiting
 * in real time for background work or moving the clock a set amount, and they read what the app
 * shows. The dialog, toast and navigation helpers read the latest object Robolectric recorded, so
 * they refer to whatever the app opened last.
 */
package com.example.gemdungeon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Runs the main looper until the condition holds, letting network and background work finish. */
fun waitUntil(condition: () -> Boolean) {
    // 300 rounds with a 20 ms sleep give about six seconds of real time before the test fails with
    // timed out.
    repeat(300) {
        // idle() runs only tasks due now, without moving the clock. The sleep gives network
        // threads time to finish and post their results.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    error("timed out")
}

/**
 * Moves the looper clock by millis and runs every task that falls due. This also advances
 * SystemClock for code such as setNbOnItemClickListener.
 */
fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

/**
 * Null when no dialog has been shown; the cast throws if the latest dialog is not an appcompat
 * AlertDialog.
 */
fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

/** utilcode's toasts carry their text in a view of their own. */
fun latestToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/**
 * Null while the nav controller has no current destination.
 */
fun destination(activity: FragmentActivity) =
    Navigation.findNavController(activity, R.id.mainNavHost).currentDestination?.id

/** The page that the navigation graph shows. */
fun currentPage(activity: FragmentActivity) =
    activity.supportFragmentManager.fragments[0].childFragmentManager.primaryNavigationFragment!!

/** The text of the page that the navigation graph shows, once its transaction has run. */
fun pageText(activity: FragmentActivity) = advance(0).let { (currentPage(activity).requireView() as TextView).text.toString() }

/** Presses a button of the latest dialog and runs its click, which the dialog posts. */
fun press(which: Int) {
    latestDialog()!!.getButton(which).performClick()
    advance(0)
}

/** Types the texts into the latest dialog's fields, in order. */
fun fillDialog(vararg texts: String) {
    // Walks depth-first in child order, which is the order texts are matched in. zip drops any
    // extra fields or texts.
    fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
    fields(latestDialog()!!.window!!.decorView).zip(texts).forEach { (field, text) -> field.setText(text) }
}
