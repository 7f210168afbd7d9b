package com.common.base.utils

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches which items of a list are in view. An item counts as shown while at least half of it is
 * visible; the callback hears each item that comes into view and each that leaves it, after every
 * scroll and layout of the list.
 */
class ExposureTracker private constructor(val name: String) {

    private val visiblePositions = HashSet<Int>()
    private val seenPositions = HashSet<Int>()

    fun bind(recyclerView: RecyclerView, callback: ExposureCallback): ExposureTracker {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                check(recyclerView, callback)
            }
        })
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener { check(recyclerView, callback) }
        return this
    }

    private fun check(recyclerView: RecyclerView, callback: ExposureCallback) {
        val shown = HashSet<Int>()
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && child.height > 0
                && child.getLocalVisibleRect(rect) && rect.height() * 2 >= child.height) {
                shown.add(position)
            }
        }
        for (position in shown) {
            if (visiblePositions.add(position)) {
                callback.onExposure(true, position, seenPositions.add(position))
            }
        }
        val left = visiblePositions.filter { it !in shown }
        for (position in left) {
            visiblePositions.remove(position)
            callback.onExposure(false, position, false)
        }
    }

    companion object {
        /** A new tracker; the name tells the lists apart in logs. */
        @JvmStatic
        fun of(name: String): ExposureTracker = ExposureTracker(name)
    }
}
