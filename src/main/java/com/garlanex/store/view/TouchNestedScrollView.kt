/*
 * NestedScrollView that sorts each move by raw screen offset from the touch-down point and lets
 * the block callback decide whether near-vertical drags are intercepted. ACTION_DOWN records the
 * anchor and uses default interception. ACTION_MOVE sets state and returns block's answer or
 * false. Every other action falls back to NestedScrollView's own interception.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * 自定义 NestedScrollView，根据滑动方向决定是否拦截触摸事件
 */
class TouchNestedScrollView : NestedScrollView {

    /**
     * 根据滑动方向返回是否拦截触摸事件
     */
    var block: (ScrollState) -> Boolean = { false }

    var intetcept = true

    private var downY = 0f
    private var downX = 0f
    /**
     * Written on moves that reach the direction branches, just before block is invoked, so block
     * receives the same value.
     */
    var state: ScrollState = ScrollState.NONE

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                downX = ev.rawX
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                when {
                    // Sideways drift over 5 px with vertical under 10 px stays with children, e.g.
                    // dx 12, dy 3 returns false and leaves state unchanged.
                    abs(ev!!.rawX - downX) > 5 && abs(ev.rawY - downY) < 10 -> {
                        false
                    }
                    abs(ev.rawX - downX) > 5 && abs(ev.rawY - downY) < 10 -> {
                        false
                    }
                    // Near-vertical move with dx under 20: dy above 5 counts as down, e.g. down at
                    // y 100, now at 110 gives SCROLL_DOWN.
                    abs(ev.rawX - downX) < 20 && ev.rawY - downY > 5 -> {
                        state = ScrollState.SCROLL_DOWN
                        return block.invoke(state)
                    }
                    // Any dy below 5 counts as up, including a small downward jitter of 0 to 4 px.
                    abs(ev.rawX - downX) < 20 && ev.rawY - downY < 5 -> {
                        state = ScrollState.SCROLL_UP
                        return block.invoke(state)
                    }
                    else -> {
                        // Reached by diagonal moves with dx at least 20 and dy at least 10 in
                        // size, or by dy of exactly 5.
                        state = ScrollState.NONE
                        false
                    }
                }
            }
            else -> {
                super.onInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }

    enum class ScrollState {
        NONE,
        SCROLL_UP,
        SCROLL_DOWN;
    }
}
