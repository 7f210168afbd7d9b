/*
 * A SwipeRefreshLayout that steps aside during horizontal drags. Once a move passes the touch slop
 * mainly sideways, the layout disables itself and lets children get the events, then restores its
 * earlier enabled state on up or cancel. When the scroll-to-bottom flag is set, upward drags are
 * intercepted.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class MySwipeRefreshLayout : SwipeRefreshLayout {
    private var touchSlop = 0f
    private var downX = 0f
    private var downY = 0f

    private var wasEnabled = false

    private var disabledForSwipe = false
    private var isScrollToBottom = false

    /**
     * Turns on interception of upward drags in onInterceptTouchEvent.
     */
    fun setIsScrollToBottom(isScrollToBottom: Boolean) {
        this.isScrollToBottom = isScrollToBottom
    }

    constructor(context: Context) : super(context) {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop.toFloat()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val xDiff = abs(ev.x - downX)
                val yDiff = abs(ev.y - downY)
                // Example: with a slop of 24, a move of 40 across and 10 down counts as
                // horizontal.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    // The guard saves the enabled state only once per gesture, so later moves do
                    // not record the layout's own disabled state.
                    if (!disabledForSwipe) {
                        wasEnabled = isEnabled
                        isEnabled = false
                        disabledForSwipe = true
                    }
                    // Returning false leaves the gesture with the children.
                    return false
                } else{
                    // A negative difference means the finger moved up from the down point.
                    if(ev.y-downY <0 && isScrollToBottom){
                        return  true
                    }
                }

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Restores the state saved at the first horizontal move, so a layout that was
                // already disabled stays disabled.
                if (disabledForSwipe) {
                    isEnabled = wasEnabled
                    disabledForSwipe = false
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }
}
