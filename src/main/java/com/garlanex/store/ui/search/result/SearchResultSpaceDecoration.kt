/*
 * Supplies item offsets for the search result grid under a staggered or plain grid layout manager.
 * It gives each data column the same total horizontal inset, with edgeSpace at the outer edges.
 * Header rows and anything after the adapter's data get no offsets. Offsets are applied only when
 * the attached adapter is a SearchResultRecyclerAdapter.
 */
package com.garlanex.store.ui.search.result

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SearchResultSpaceDecoration(private val space: Int, private val edgeSpace: Int, columns: Int) : RecyclerView.ItemDecoration() {

    private var topOffset = 0

    /**
     * Total horizontal inset per column. Example: edgeSpace 12, space 8, 2 columns gives (24 + 8)
     * / 2 = 16, so span 0 gets left 12 and right 4, span 1 gets left 4 and right 12, and the gap
     * between them is 8.
     */
    private val columnWidth: Int = (edgeSpace * 2 + ((columns - 1) * space)) / columns

    /**
     * Read on each offset pass, so a new value shows after the next layout.
     */
    fun setTopOffset(topOffset1v: Int) {
        topOffset = topOffset1v
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // A detached view yields NO_POSITION (-1), which falls into the header branch and gets no
        // offsets.
        val itemPosition = parent.getChildAdapterPosition(view)

        val layoutManager = parent.layoutManager

        var spanCount = 0

        var spanIndex = 0

        if (layoutManager is StaggeredGridLayoutManager) {

            spanCount = layoutManager.spanCount

            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

            spanIndex = params.spanIndex

        } else if (layoutManager is GridLayoutManager) {

            spanCount = layoutManager.spanCount

            val params = view.layoutParams as GridLayoutManager.LayoutParams

            spanIndex = params.spanIndex
        }

        if (parent.adapter is SearchResultRecyclerAdapter) {

            val adapter = parent.adapter as SearchResultRecyclerAdapter

            if (itemPosition < adapter.headerLayoutCount) {

            } else if (itemPosition - adapter.headerLayoutCount < adapter.data.size) {

                applyItemOffsets(outRect, spanCount, spanIndex, itemPosition)
            }
        }
    }

    private fun applyItemOffsets(outRect: Rect, spanCount: Int, spanIndex: Int, itemPosition: Int) {

        when (spanIndex) {
            0 -> {
                outRect.left = edgeSpace
                outRect.right = columnWidth - edgeSpace
            }
            spanCount - 1 -> {
                outRect.right = edgeSpace
                outRect.left = columnWidth - edgeSpace
            }
            else -> {
                outRect.right = columnWidth / 2
                outRect.left = columnWidth / 2
            }
        }
        outRect.top = space

        // itemPosition counts headers. Example without headers: position 1 at span 1 keeps space
        // (1 ≤ 0 is false), while position 2 at span 0 uses topOffset.
        if (spanIndex <= itemPosition - 1) {
            outRect.top = topOffset
        }
    }
}
