/*
 * Same visibility rule for view_top_radius, driven by the resource job's fragment: visible only
 * when the parent LinearLayout has a measured height above zero. Without a measure pass, or when
 * the view is missing, the height counts as 0.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.widget.LinearLayout
import com.garlanex.store.R

internal class TopRadiusVisibilityTask(
    private val job: ChannelResourceJob
) : Runnable {
    override fun run() {
        val viewTopRadius = job.fragment.view?.findViewById<View>(R.id.view_top_radius)
        val parentLayout = viewTopRadius?.parent as LinearLayout?
        // 只有当 parentLayout 高度大于 0 时才显示 view_top_radius
        val shouldDisplayTopRadiusView = parentLayout?.measuredHeight ?: 0 > 0
        if (shouldDisplayTopRadiusView) {
            job.fragment.view?.findViewById<View>(R.id.view_top_radius)?.visibility =
                View.VISIBLE
        } else {
            job.fragment.view?.findViewById<View>(R.id.view_top_radius)?.visibility =
                View.GONE
        }
    }
}
