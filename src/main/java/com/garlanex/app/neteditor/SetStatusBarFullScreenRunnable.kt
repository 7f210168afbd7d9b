/*
 * Stops the given view from fitting system windows, then puts the JsCallback's activity into
 * full-screen status-bar mode through ScreenUtils.
 */
package com.garlanex.app.neteditor

import android.view.View
import com.common.core.util.ScreenUtils

class SetStatusBarFullScreenRunnable(private val view: View,private val jsCallback: NetEditorActivity.JsCallback) :Runnable {

    override fun run() {
        view.fitsSystemWindows = false
        ScreenUtils.StatusBarUtil.setFullScreen(jsCallback.activity,true,true)
    }

}
