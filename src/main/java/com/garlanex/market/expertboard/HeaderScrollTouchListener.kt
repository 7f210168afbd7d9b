package com.garlanex.market.expertboard

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The sticky header is only drawn over the list, so its column titles get no touches of their own.
 * A tap that lands on a drawn header is handed to the header's view with one of the given ids under
 * the finger (performClick); every other touch goes on to the list.
 */
class HeaderScrollTouchListener(private val recyclerView: RecyclerView,
                                private val decoration: StickHeaderDecoration,
                                private val clickableIds: Array<Int>) : View.OnTouchListener {

    private var downPosition = -1

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPosition = decoration.findHeaderPosition(x, y)
                return downPosition != -1
            }
            MotionEvent.ACTION_UP -> {
                val position = downPosition
                downPosition = -1
                if (position != -1 && position == decoration.findHeaderPosition(x, y)) {
                    clickAt(position, x, y)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> downPosition = -1
        }
        return downPosition != -1
    }

    private fun clickAt(position: Int, x: Int, y: Int) {
        val header = decoration.getHeaderView(recyclerView, position)
        val childRect = Rect()
        for (id in clickableIds) {
            val child = header.findViewById<View>(id) ?: continue
            child.getHitRect(childRect)
            var parent = child.parent
            while (parent is View && parent !== header) {
                childRect.offset(parent.left, parent.top)
                parent = parent.parent
            }
            if (childRect.contains(x - headerLeft(position), y - headerTop(position, y))) {
                child.performClick()
                return
            }
        }
    }

    private fun headerLeft(position: Int): Int = recyclerView.layoutManager?.findViewByPosition(position)?.left ?: 0

    /**
     * The decoration draws a header right above its first row, but never above the top of the
     * list (a pinned header stays at 0 while its row scrolls under it).
     */
    private fun headerTop(position: Int, y: Int): Int {
        val header = decoration.getHeaderView(recyclerView, position)
        return maxOf(0, (recyclerView.layoutManager?.findViewByPosition(position)?.top ?: header.height) - header.height)
    }
}
