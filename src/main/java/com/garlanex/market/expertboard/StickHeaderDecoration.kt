/*
 * Draws group headers for a RecyclerView on top of its items, using the adapter's isStickHeader,
 * getHeaderId, createHeaderViewHolder and bindHeaderViewHolder. getItemOffsets leaves a gap the
 * height of a header above each item that starts a group. onDrawOver paints a header into that gap
 * for each such item, and also for the first visible child, so the current group's header stays
 * pinned at the top. Header views are built, measured and laid out once per header id and then
 * cached. The rectangles from the last draw pass are kept by adapter position, so
 * findHeaderPosition and isPointInHeader can only hit-test what the most recent onDrawOver
 * recorded.
 */
package com.garlanex.market.expertboard

import android.graphics.Canvas
import android.graphics.Rect
import android.util.LongSparseArray
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 专家看板 粘性 Header
 */
class StickHeaderDecoration(
        private val mStickHeaderInterface: ExpertBoardAdapter) : RecyclerView.ItemDecoration() {

    /**
     * Keyed by adapter position and cleared at the start of each onDrawOver, so it holds only the
     * headers drawn in the last frame.
     */
    private val headerRects = SparseArray<Rect>()
    /**
     * Keyed by header id, and no entry is ever removed, so a header stays bound to the data of the
     * first position that asked for it.
     */
    private val headerViews = LongSparseArray<View>()

    /**
     * Returns the adapter position whose last drawn header contains (x, y) in RecyclerView
     * coordinates, or -1 if none does; when rectangles overlap, the first match in key order wins.
     */
    fun findHeaderPosition(x: Int, y: Int): Int {
        val size = headerRects.size()
        var i = 0
        while (i < size) {
            val rect = headerRects.get(headerRects.keyAt(i))
            if (rect.contains(x, y)) {
                return headerRects.keyAt(i)
            }
            i++
        }
        return -1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // The gap equals the header's laid-out height, which getHeaderView sets on the first call;
        // items that do not start a group get no gap.
        val headerHeight = if (position != RecyclerView.NO_POSITION && isStickyPosition(position)) getHeaderView(parent, position).height else 0
        outRect.set(0, headerHeight, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        headerRects.clear()
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION
                    && (i == 0 || isStickyPosition(position))) {
                val headerView = getHeaderView(parent, position)
                c.save()
                val left = view.left
                val top = calcHeaderOffset(parent, view, headerView, position, i)
                c.translate(left.toFloat(), top.toFloat())
                headerView.draw(c)
                c.restore()
                // Stored in RecyclerView coordinates, so touch points can be compared with it
                // directly.
                headerRects.put(position, Rect(left, top, left + headerView.width, top + headerView.height))
            }
        }
    }

    fun isPointInHeader(targetView: View?, x: Int, y: Int): Boolean {
        if (targetView == null) {
            return false
        }
        val size = headerRects.size()
        var i = 0
        while (i < size) {
            val rect = headerRects.get(headerRects.keyAt(i))
            if (rect.contains(x, y)) {
                val real = Rect()
                // Only the first header rectangle that holds the point is used. The final test
                // then uses a second rectangle at that header's origin, shifted by targetView's
                // left and top and sized like targetView. Example: header at (0,0) and targetView
                // at left 20, top 10, size 50x30 give (20,10,70,40), so the point (30,15) passes
                // and (5,5) fails.
                real.set(rect.left + targetView.left, rect.top + targetView.top, rect.left + targetView.left + targetView.width, rect.top + targetView.top + targetView.height)
                return real.contains(x, y)
            }
            i++
        }
        return false
    }

    private fun isStickyPosition(position: Int): Boolean {
        return mStickHeaderInterface.isStickHeader(position)
    }

    fun getHeaderView(parent: RecyclerView, position: Int): View {
        val headerId = mStickHeaderInterface.getHeaderId(position).toLong()
        var headerView = headerViews.get(headerId)
        if (headerView != null) {
            return headerView
        } else {
            // On a cache miss, a holder is created and bound for this position, and the header
            // view must already carry layoutParams. Its width is limited by the parent width minus
            // horizontal padding, and its height is unconstrained unless the layoutParams give an
            // exact value.
            val holder = mStickHeaderInterface.createHeaderViewHolder(parent)
            headerView = holder.itemView
            mStickHeaderInterface.bindHeaderViewHolder(holder, position)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.paddingLeft + parent.paddingRight, headerView.layoutParams.width)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.paddingTop + parent.paddingBottom, headerView.layoutParams.height)
            headerView.measure(childWidthSpec, childHeightSpec)
            // The view is laid out at the origin because drawing translates the canvas to the
            // target spot.
            headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
            headerViews.put(headerId, headerView)
        }
        return headerView
    }

    // For the first visible child, the header is pushed up once the next group's header reaches it.
    private fun calcHeaderOffset(parent: RecyclerView, child: View, header: View, adapterPos: Int,
                                 layoutPos: Int): Int {
        val headerHeight = header.height
        // This places the header in the gap that getItemOffsets left above the child.
        val top = child.y.toInt() - headerHeight
        if (layoutPos == 0) {
            val count = parent.childCount
            val currentGroupId = mStickHeaderInterface.getHeaderId(adapterPos)
            for (i in 1 until count) {
                val adapterChildPos = parent.getChildAdapterPosition(parent.getChildAt(i))
                if (adapterChildPos != RecyclerView.NO_POSITION) {
                    val nextGroupId = mStickHeaderInterface.getHeaderId(adapterChildPos)
                    if (currentGroupId != nextGroupId) {
                        val next = parent.getChildAt(i)
                        // Example: header height 40, the next group's first child at y=60 and its
                        // header also 40 give 60 - 80 = -20, so the current header is drawn 20px
                        // above the top.
                        val offset = next.y.toInt() - (headerHeight + getHeaderView(parent, adapterChildPos).height)
                        if (offset < 0) {
                            return offset
                        }
                        // Only the first child from a different group is checked.
                        break
                    }
                }
            }
            // Otherwise the header is clamped to the top: a child at y=10 with a 40px header gives
            // -30, which becomes 0.
            return Math.max(0, top)
        }
        return top
    }
}
