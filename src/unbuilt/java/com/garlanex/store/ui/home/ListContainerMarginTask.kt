/*
 * Rewrites the margins of the visible children of ll_list_container in place, walking them in
 * order and skipping view_top_radius and rl_set_preference. The first visible child that qualifies
 * gets the sw_px_12 top margin and keeps its bottom margin. Each later visible child with a
 * measured height above zero gets the same top margin and a bottom margin of 0. After the loop,
 * the last child handled has its bottom margin cleared.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garlanex.store.R

internal class ListContainerMarginTask(private val layoutJob: ChannelLayoutJob) : Runnable {
    override fun run() {
        val fragment =
            layoutJob.fragment
        // Last child whose margins were set, read after the loop.
        var lastVisibleView: View? = null
        var hasFoundTopView = false // 标记是否已找到topView

        val listContainer =
            fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container)
        // When the container is missing the range is 0..0, so one pass runs, lastChild is null and
        // nothing changes.
        for (i in 0..(listContainer?.childCount ?: 1) - 1) {
            val lastChild = fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container)
                ?.getChildAt(i)
            // Unlike the else branch, this first child does not need a measured height above zero.
            // The cast below throws if a child's params are not LinearLayout.LayoutParams.
            if (lastChild != null && lastChild.visibility == View.VISIBLE && !hasFoundTopView && fragment.view
                    ?.findViewById<View>(R.id.view_top_radius) != lastChild && fragment.view
                    ?.findViewById<RelativeLayout>(R.id.rl_set_preference) != lastChild
            ) {
                val lp = lastChild.layoutParams as LinearLayout.LayoutParams
                // The elvis binds before the comparison, so a positive left margin becomes
                // sw_px_12 while zero or negative is kept: 8px becomes the sw_px_12 size, 0 stays
                // 0.
                val marginStart =
                    if ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                            ?: 0 > 0
                    ) fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12) else (lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                        ?: 0
                val marginTop =
                    fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                val marginEnd =
                    if ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                            ?: 0 > 0
                    ) fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12) else (lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                        ?: 0
                // The first qualifying child keeps whatever bottom margin it already had.
                val marginBottom =
                    (lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                lp.setMargins(marginStart, marginTop, marginEnd, marginBottom)
                lastVisibleView = lastChild
                // Sends every later visible child into the else branch, which also needs a
                // measured height, so visible children of height 0 are left unchanged.
                hasFoundTopView = true // 标记已找到topView
            } else if (lastChild != null && lastChild.visibility == View.VISIBLE && fragment.view
                    ?.findViewById<View>(R.id.view_top_radius) != lastChild && fragment.view
                    ?.findViewById<RelativeLayout>(R.id.rl_set_preference) != lastChild &&
                lastChild.measuredHeight > 0
            ) {
                // 当前子布局可见，更新 lastVisibleView
                val lp = lastChild.layoutParams as LinearLayout.LayoutParams
                // Same start and end rule as for the first child.
                val marginStart =
                    if ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                            ?: 0 > 0
                    ) fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12) else (lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                        ?: 0
                val marginTop =
                    fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                val marginEnd =
                    if ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                            ?: 0 > 0
                    ) fragment.resources.getDimensionPixelOffset(R.dimen.sw_px_12) else (lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                        ?: 0
                // Later children lose their bottom margin here.
                val marginBottom = 0
                lp.setMargins(marginStart, marginTop, marginEnd, marginBottom)
                lastVisibleView = lastChild
            }
        }
        // This only changes anything when the last child handled is the first one, since only that
        // branch kept a bottom margin; left, top and right are reread from the params just set, so
        // they stay as computed above.
        if (lastVisibleView != null) {
            val lp = lastVisibleView.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(
                lastVisibleView.layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.leftMargin
                    ?: 0,
                lastVisibleView.layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.topMargin
                    ?: 0,
                lastVisibleView.layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.rightMargin
                    ?: 0,
                0
            )
        }
    }
}
