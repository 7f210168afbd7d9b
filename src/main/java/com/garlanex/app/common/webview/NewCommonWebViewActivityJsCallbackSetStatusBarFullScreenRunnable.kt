/*
 * Switches the activity to full screen. The root layout stops fitting system windows, so it gets
 * no padding for the status bar, and then StatusBarUtil applies full-screen mode.
 */
package com.garlanex.app.common.webview

import androidx.constraintlayout.widget.ConstraintLayout
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R

internal class NewCommonWebViewActivityJsCallbackSetStatusBarFullScreenRunnable(private val callback: NewCommonWebViewActivity.JsCallback):Runnable{
    
    override fun run() {
        val root = callback.activity.findViewById<ConstraintLayout>(R.id.root)
        root.fitsSystemWindows = false
        StatusBarUtil.setFullScreen(callback.activity, true, true)
    }
}
