/*
 * Adds item spacing to a grid of templates. Every data row of TemplatesAdapter gets a top gap, and
 * horizontal offsets are split so the outer edges get edgeSpace and neighbouring cards end up
 * space apart. Header and footer positions get no offsets.
 */
package com.garlanex.templates.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.ktex.DebugLog

/**
 * 模板列表间隔
 */
class TemplatesSpaceDecoration(private val space: Int, private val edgeSpace: Int, columns: Int) : RecyclerView.ItemDecoration() {

    /**
     * 平均间隔
     * 总间距/columns
     */
    private val averageGap: Int = (2 * edgeSpace + (columns - 1) * space) / columns

    /**
     * Each item gets averageGap in total across left and right. For example, with edgeSpace 20,
     * space 10 and 3 columns, averageGap is 20, so the first column gets 20/0, the middle 10/10
     * and the last 0/20, leaving 10 between neighbours. Integer division drops any remainder.
     */
    private fun applyOffsets(outRect: Rect, spanCount: Int, spanIndex: Int) {
        DebugLog.log(this, "spanCount: $spanCount, spanIndex: $spanIndex")
        if (spanIndex == 0) {//第一列
            outRect.left = edgeSpace
            outRect.right = averageGap - edgeSpace
        } else if (spanIndex == spanCount - 1) {
            //最后一列
            outRect.right = edgeSpace
            outRect.left = averageGap - edgeSpace
        } else{
            outRect.right = averageGap / 2
            outRect.left = averageGap/2
        }
        outRect.top = space
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        var spanCount = 0
        var spanIndex = 0
        // Layout managers other than these two leave spanCount and spanIndex at 0, so their items
        // take the first-column offsets.
        if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        } else if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        }

        val adapter = parent.adapter
        if (adapter is TemplatesAdapter) {
            // Positions before the headers, past the data, or NO_POSITION (-1) get no offsets.
            if (adapterPosition >= adapter.headerLayoutCount && adapterPosition - adapter.headerLayoutCount < adapter.data.size) {
                applyOffsets(outRect, spanCount, spanIndex)
            }
        }
    }
}
