/*
 * Passes every scroll-position change on to at most one listener, along with this view and the new
 * and old offsets.
 */
package com.garlanex.market.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class CustomHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnCustomScrollChangeListener {
        fun onScrollChanged(
            customHorizontalscrollView: CustomHorizontalScrollView,
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        )
    }

    private var listener: OnCustomScrollChangeListener? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base handling runs first, so the listener sees the change after the view has
        // processed it.
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    /**
     * A new listener replaces any earlier one, and only the latest is notified.
     */
    fun setOnCustomScrollChangeListener(listener: OnCustomScrollChangeListener) {
        this.listener = listener
    }
}
