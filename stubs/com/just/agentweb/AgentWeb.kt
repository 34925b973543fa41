// Replacement for AgentWeb (not served): the builder chain that the main page calls. It puts a real
// WebView into the given parent, loads the URL, and passes the page's lifecycle to the WebView.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webView: WebView) {

    val webLifeCycle = WebLifeCycle(webView)

    fun ready() = this

    fun go(url: String?) = apply { url?.let(webView::loadUrl) }

    class Builder(private val fragment: Fragment) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams
        private var interceptUnknownUrl = false

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        /**
         * Adds no progress bar, unlike AgentWeb's default indicator.
         */
        fun useDefaultIndicator() = this

        /**
         * The way is ignored here, whereas AgentWeb with ASK asks the user before opening another
         * app for a link.
         */
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this

        /** Links to schemes other than http(s) are not opened. */
        fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }

        fun createAgentWeb(): AgentWeb {
            val webView = WebView(fragment.requireContext())
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                    interceptUnknownUrl && request.url.scheme !in setOf("http", "https")
            }
            parent.addView(webView, layoutParams)
            return AgentWeb(webView)
        }
    }

    companion object {
        fun with(fragment: Fragment) = Builder(fragment)
    }
}

class WebLifeCycle(private val webView: WebView) {
    fun onResume() = webView.onResume()

    fun onPause() = webView.onPause()

    fun onDestroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}

class DefaultWebClient {
    enum class OpenOtherPageWays { ASK }
}
