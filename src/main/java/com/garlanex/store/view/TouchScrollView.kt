/*
 * NestedScrollView that keeps upward drags for itself while it can still scroll further down.
 * dispatchTouchEvent sends such moves straight to onTouchEvent and consumes them, and
 * onInterceptTouchEvent declines upward moves. Both record the down Y, so either path can measure
 * the drag.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class TouchScrollView : NestedScrollView {

    constructor(context: Context) : super(context) {
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var block: (ScrollState) -> Boolean = { false }

    var intetcept = true

    private var downY = 0f
    private var downX = 0f
    var state: ScrollState = ScrollState.NONE

    enum class ScrollState {
        NONE,
        SCROLL_UP,
        SCROLL_DOWN;
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // 向上滑动且还能继续向下滚动时，由自身直接处理
                val isDown = ev.rawY - downY
                if (isDown < 0 && abs(isDown) >= downX) {
                    // True while content remains below the visible area.
                    if (canScrollVertically(1)) {
                        // Calling onTouchEvent directly skips super dispatch, so child views never
                        // receive these moves.
                        onTouchEvent(ev)
                        return true
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val isDown = ev.rawY - downY
                if (isDown < 0 && abs(isDown) >= downX) {
                    // Upward moves get here only when the view cannot scroll further down, because
                    // dispatch already returned for the others. Returning false leaves them with
                    // the children.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
