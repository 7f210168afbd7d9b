/*
 * Shows view_top_radius only when its parent LinearLayout has a measured height above zero, and
 * otherwise sets it GONE. Before a measure pass the height reads 0, so the view is hidden. If the
 * view is missing, the parent is null and both branches do nothing.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.widget.LinearLayout
import com.garlanex.store.R

internal class TopRadiusLayoutTask(
    private val layoutJob: ChannelLayoutJob
) : Runnable {
    override fun run() {
        val viewTopRadius = layoutJob.fragment.view?.findViewById<View>(R.id.view_top_radius)
        // The cast throws if the parent is not a LinearLayout.
        val parentLayout = viewTopRadius?.parent as LinearLayout?
        // 只有当 parentLayout 高度大于 0 时才显示 view_top_radius
        val shouldDisplayTopRadiusView = (parentLayout?.measuredHeight?:0) > 0
        if (shouldDisplayTopRadiusView) {
            layoutJob.fragment.view?.findViewById<View>(R.id.view_top_radius)?.visibility =
                View.VISIBLE
        } else {
            layoutJob.fragment.view?.findViewById<View>(R.id.view_top_radius)?.visibility =
                View.GONE
        }
    }
}
