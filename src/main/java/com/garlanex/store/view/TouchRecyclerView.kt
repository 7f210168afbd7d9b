/*
 * RecyclerView that can be stopped from intercepting touches and tracks whether a gesture has
 * touched and moved. The intercept flag gates onInterceptTouchEvent. onTouchEvent updates isTouch
 * and isMove before normal RecyclerView handling.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class TouchRecyclerView : RecyclerView {

    /**
     * 用于锁定滑动事件
     */
    var intercept: Boolean = false

    var onDownY = 0f
    var isMove = false
    var isTouch = false

    enum class SCROLL_STATE {
        NONE,

        SCROLL_UP,

        SCROLL_DOWN
    }

    var scroll_state: SCROLL_STATE = SCROLL_STATE.NONE


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, def: Int) : super(context, attrs, def)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // While intercept is false, which is the default, the list never takes a gesture away from
        // its children. Only true restores RecyclerView's own interception.
        if (intercept == false) {
            return intercept
        } else {
            return super.onInterceptTouchEvent(event)
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // These flags are only set here. ACTION_CANCEL clears both, but ACTION_UP leaves them as
        // they were.
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Set on the first move and kept true for the rest of the gesture.
                isMove = true
            }
            MotionEvent.ACTION_CANCEL -> {
                isTouch = false
                isMove = false
            }
        }
        return super.onTouchEvent(event)
    }
}
