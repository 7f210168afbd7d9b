/*
 * Spaces grid and staggered-grid items. getItemOffsets reads the item's span index and span count
 * from the layout manager, and applyOffsets turns them into left and right insets. Those insets
 * come from a per-column share computed once at construction. With any other layout manager both
 * values stay zero, so the item gets the first-column insets.
 */
package com.garlanex.works

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.ktex.DebugLog

class WorksSpaceDecoration(space: Int, edgeSpace: Int, columns: Int) :
    RecyclerView.ItemDecoration() {
    private val mSpacing: Int
    private val mEdgeSpacing: Int
    private val mColumnWidth: Int

    init {
        mSpacing = space
        mEdgeSpacing = edgeSpace
        // This is each column's total horizontal inset: both edges plus all gaps, spread evenly.
        // For example, space 8, edge 10 and columns 3 give (20 + 16) / 3 = 12, with integer
        // division truncating.
        mColumnWidth = (2 * edgeSpace + mSpacing * (columns - 1)) / columns
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        var spanIndex = 0
        var spanCount = 0
        val lp = parent.layoutManager
        if (lp is StaggeredGridLayoutManager) {
            spanCount = lp.spanCount
            spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        } else if (lp is GridLayoutManager) {
            spanCount = lp.spanCount
            spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        }
        val params = parent.layoutParams
        applyOffsets(outRect, spanCount, spanIndex)
    }

    private fun applyOffsets(outRect: Rect, mSpanCount: Int, mSpanIndex: Int) {
        DebugLog.log(this, "spanCount: " + mSpanCount + ", spanIndex: " + mSpanIndex)
        // In the example, column 0 gets left 10 and right 2, and the last column gets left 2 and
        // right 10. Middle columns get 6 on each side, so every column totals 12.
        when (mSpanIndex) {
            0 -> {
                outRect.left = mEdgeSpacing // add edge margin left
                outRect.right = mColumnWidth - mEdgeSpacing
            }
            mSpanCount - 1 -> {
                outRect.right = mEdgeSpacing // add edge margin right
                outRect.left = mColumnWidth - mEdgeSpacing
            }
            else -> {
                outRect.right = mColumnWidth / 2
                outRect.left = mColumnWidth / 2
            }
        }
        // Top spacing is added to every item, including the first row.
        outRect.top = mSpacing
    }
}
