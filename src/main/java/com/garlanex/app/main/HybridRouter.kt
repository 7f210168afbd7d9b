package com.garlanex.app.main

import android.app.Activity
import android.annotation.SuppressLint
import android.webkit.WebView
import com.common.net.ServerSetting

/**
 * Readies a hybrid (web) page before the user opens it: one WebView kept off screen loads the
 * page, so that the page and its scripts are in the WebView cache when the editor shows it. A later
 * call loads the new page in the same WebView.
 */
object HybridRouter {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun open(url: String, activity: Activity) {
        val view = webView ?: WebView(activity.applicationContext).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            webView = it
        }
        view.loadUrl(ServerSetting.rewrite(url))
    }
}
