/*
 * Extends the Tencent X5 WebView to report scrolling to three optional callbacks, all installed
 * together by setOnScrollChangedListener. Every scroll change is forwarded raw, then checked
 * against the content edges with a 10 px tolerance to raise the bottom or top callback. A touch
 * that starts at offset 0 first moves the view to offset 1. Until the listener is set, all
 * callbacks are null and nothing fires.
 */
package com.garlanex.app.common.webview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.smtt.sdk.WebView
import kotlin.math.abs

class CustomWebView : WebView {
    private var block: ((Int, Int, Int, Int) -> Unit)? = null
    private var scrollBottom: (() -> Unit)? = null
    private var scrollTop: (() -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        block?.invoke(l, t, oldl, oldt)
        //scrollY的踩坑
        val realScrollY = if (scrollY == 0) {
            webScrollY
        } else {
            scrollY
        }
        // Example: contentHeight 1000 at scale 2.0 gives 2000; with realScrollY 1195 and height
        // 800, y is 1995, and 5 <= 10 calls scrollBottom.
        val realContentHeight = contentHeight * scale
        val y = realScrollY + height
        if (abs(y - realContentHeight) <= 10) {
            scrollBottom?.invoke()
        }
        // Fires on every scroll change while within 10 px of the top, so it can run many times in
        // a row.
        if (realScrollY <= 10) {
            scrollTop?.invoke()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val realScrollY = if (scrollY == 0) {
            webScrollY
        } else {
            scrollY
        }
        // Moves the view to offset 1 so a gesture never starts at exactly 0.
        if (event?.action == MotionEvent.ACTION_DOWN && realScrollY <= 0) {
            scrollTo(0, 1)
        }
        return super.onTouchEvent(event)
    }

    fun setOnScrollChangedListener(
        block: (Int, Int, Int, Int) -> Unit,
        scrollBottom: () -> Unit,
        scrollTop: () -> Unit
    ) {
        this.block = block
        this.scrollBottom = scrollBottom
        this.scrollTop = scrollTop
    }
}
