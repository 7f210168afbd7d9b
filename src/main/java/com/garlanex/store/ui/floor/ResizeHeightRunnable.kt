/*
 * Sets a LinearLayout's height from its measured width, keeping a fixed 200:343 height-to-width
 * ratio.
 */
package com.garlanex.store.ui.floor

import android.widget.LinearLayout

/**
 * 调整高度的Runnable
 * 用于根据比例动态调整布局高度
 *
 * @property layout 要调整高度的LinearLayout
 */
class ResizeHeightRunnable(
    private val layout: LinearLayout?
) : Runnable {
    /**
     * 执行高度调整
     */
    override fun run() {
        layout?.layoutParams?.let {
            // A width of 686 gives 686 * 200 / 343 = 400.
            it.height = (layout.measuredWidth * 200 / 343.0f).toInt()
            layout.layoutParams = it
        }
    }
}
