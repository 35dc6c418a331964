/*
 * Shows a URL in a WebView with optional pull-to-refresh and a progress bar for page loads. The
 * URL and the swipe flag arrive as arguments built by newInstance and are read in onViewCreated.
 * Refresh requests reload the page, and the page-finished callback stops the refresh spinner. When
 * swipe is enabled, a scroll listener added in onResume and removed in onPause lets a pull start
 * only while the page is at its top. The WebView is paused and resumed with the fragment's
 * lifecycle and visibility hint, and destroyed with the view.
 */
package com.galvimex.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.utils.withArguments
import kotlinx.android.synthetic.main.fragment_webview.*

class WebFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout.setColorSchemeResources(R.color.black)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner started by the swipe is stopped in
            // WebActivityWebViewClient.onPageFinished once the reload ends.
            webView.reload()
        }

        // With no arguments at all this yields true; with arguments but no flag it yields false.
        swipeRefreshLayout.isEnabled = arguments?.getBoolean(EXTRA_ENABLE_SWIPE, false) ?: true
        webView.webViewClient = WebActivityWebViewClient(swipeRefreshLayout)
        webView.webChromeClient = WebActivityChromeClient(loadProgressBar)
        setupWebViewSettings()

        // An absent or empty URL leaves the WebView blank.
        arguments?.let { pref ->
            pref.getString(EXTRA_URL)?.let {
                if (it.isNotEmpty()) {
                    webView.loadUrl(it)
                }
            }
        }
    }

    private fun setupWebViewSettings() {
        val settings = webView.settings
        settings.builtInZoomControls = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)

        // Tablets get the desktop user agent defined in WebViewActivityWithUp.
        if (AppHelper.isTablet()) {
            settings.userAgentString = WebViewActivityWithUp.USER_AGENT
        }

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
    }

    // Stops the refresh spinner whenever any page finishes loading, not only after a
    // pull-to-refresh.
    private class WebActivityWebViewClient(val swipeRefreshLayout: SwipeRefreshLayout) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private class WebActivityChromeClient(val progressBar: ProgressBar) : WebChromeClient() {

        /**
         * The bar stays visible until progress hits 100, e.g. 40 shows it and 100 hides it.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar.progress = newProgress
            if (newProgress < 100) {
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                }
            } else {
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only acts once a context is attached.
        if (context != null) {
            if (isVisibleToUser) {
                webView.onResume()
            } else {
                webView.onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        if (arguments?.getBoolean(EXTRA_ENABLE_SWIPE) == true) {
            val vto = swipeRefreshLayout.viewTreeObserver
            if (vto != null) {
                vto.addOnScrollChangedListener(onScrollChangedListener)
            }
        }
    }

    override fun onPause() {
        webView.onPause()
        // Uses the same check as onResume, so each listener added there is removed here.
        if (arguments?.getBoolean(EXTRA_ENABLE_SWIPE) == true) {
            val vto = swipeRefreshLayout.viewTreeObserver
            if (vto != null) {
                vto.removeOnScrollChangedListener(onScrollChangedListener)
            }
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Safe call, and the WebView is destroyed before super.onDestroyView runs.
        webView?.destroy()
        super.onDestroyView()
    }

    // Pull-to-refresh is only allowed while the page is scrolled to the top
    private var onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        swipeRefreshLayout.isEnabled = webView.scrollY == 0
    }

    companion object {

        private const val EXTRA_ENABLE_SWIPE = "extra_enable_swipe"
        private const val EXTRA_URL = "extra_url"

        /**
         * enableSwipe defaults to false, so callers that pass only a URL get no pull-to-refresh.
         */
        fun newInstance(url: String, enableSwipe: Boolean = false): WebFragment {
            return WebFragment().withArguments {
                putString(EXTRA_URL, url)
                putBoolean(EXTRA_ENABLE_SWIPE, enableSwipe)
            }
        }
    }
}
