package com.common.core

import android.view.Window
import java.util.WeakHashMap

/**
 * Dims a window while popups shown over it are open. Each onPopupShown is paired with one
 * onPopupDismissed on the same window; the window gets its own alpha back when the last popup
 * over it is dismissed.
 */
object WindowUtil {

    private const val DIM_ALPHA = 0.5f

    private class Dim(val alpha: Float, var count: Int)

    private val dims = WeakHashMap<Window, Dim>()

    @JvmStatic
    fun onPopupShown(window: Window) {
        val dim = dims.getOrPut(window) { Dim(window.attributes.alpha, 0) }
        dim.count++
        setAlpha(window, DIM_ALPHA)
    }

    @JvmStatic
    fun onPopupDismissed(window: Window) {
        val dim = dims[window] ?: return
        if (--dim.count > 0) return
        dims.remove(window)
        setAlpha(window, dim.alpha)
    }

    private fun setAlpha(window: Window, alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }
}
