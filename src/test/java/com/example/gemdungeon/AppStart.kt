/*
 * Order matters: the local GameServer starts and Config.baseUrl is repointed before the launch
 * page builds, since requests read baseUrl at call time. The run accepts consent, follows into the
 * main page and prints rather than asserts.
 */
package com.example.gemdungeon

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.ui.activity.LaunchActivity
import com.example.gemdungeon.ui.activity.MainActivity
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher does, on Robolectric, and prints what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = GameServer().start()
        Config.baseUrl = server.baseUrl
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        advance(3000)
        println("launch page, dialog: " + latestDialog()?.findViewById<TextView>(android.R.id.message)?.text)
        // -1 is AlertDialog.BUTTON_POSITIVE, accepting the consent dialog.
        press(-1)
        advance(3500)
        // Main is built from the intent the launch page started, keeping its extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        // The single child waited for is the game WebView read below.
        waitUntil { main.findViewById<ViewGroup>(R.id.mainLlContainer)?.childCount == 1 }
        println("page: " + main.javaClass.simpleName)
        texts(main.window.decorView)
        println("web page: " + shadowOf(main.findViewById<ViewGroup>(R.id.mainLlContainer).getChildAt(0) as WebView).lastLoadedUrl)
        latestDialog()?.let {
            println("dialog:")
            texts(it.window!!.decorView)
        }
        server.stop()
    }

    /**
     * Depth-first print of every shown TextView with text; buttons count too, being TextViews.
     */
    private fun texts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  text: " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
    }
}
