/*
 * Writes the latest scroll direction into a shared boolean reference that the caller owns, so
 * other code can read it after each scroll callback.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

class ScrollDirectionListener(private val flag: Ref.BooleanRef) : RecyclerView.OnScrollListener() {
    /**
     * 回调参数：
     *  dx x轴移轴距离
     *  dy y轴移动距离
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val message = "dx $dx dy $dy"
        // A negative dy means the list moved back toward its start; zero or positive dy sets the
        // flag to false.
        flag.element = dy < 0
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }
}
