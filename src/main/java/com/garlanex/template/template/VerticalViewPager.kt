/*
 * Makes a ViewPager page vertically by mapping each touch event's vertical position onto the
 * horizontal axis before the base pager handles it. dispatchTouchEvent records the down point and
 * can drop move events. onInterceptTouchEvent and onTouchEvent pass swapped events to the base
 * pager unless scrollAble is false. A small lookup cache for child views by id sits alongside
 * this.
 */
package com.garlanex.template.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class VerticalViewPager : ViewPager {
    var scrollAble = true //是否可以滑动
    var scrollVertical =
        true //是否可以竖直滑动, 为 false 时 ACTION_MOVE 事件不再向下分发

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Rescales y over height onto x over width, and x onto y, and changes the event in place. For
     * a 1080x1920 view, a touch at (0, 960) becomes (540, 0), so a vertical drag reads as a
     * horizontal one.
     */
    private fun swapEventAxes(event: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        val swappedX = event.y / height * width
        val swappedY = event.x / width * height
        if (transformMode == 1) {
            event.setLocation(swappedX, swappedY)
        }
        return event
    }

    private var transformMode = 1 //为 1 时交换触摸事件的横纵坐标

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.getX()
                startY = ev.getY()
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.getX()
                val endY = ev.getY()

                // Returning false here skips the base dispatch, so neither interception nor
                // onTouchEvent sees move events while scrollVertical is false.
                if (!scrollVertical) {
                    // 不可竖直滑动时不消费移动事件
                    return false
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!scrollAble)
            return false
        val intercepted = super.onInterceptTouchEvent(ev?.let { swapEventAxes(it) })
        // The second swap maps the same event back to its original coordinates, so later handlers
        // and children see unswapped values.
        ev?.let { swapEventAxes(it) }
        return intercepted
    }

    var startX = 0f
    var startY = 0f
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!scrollAble)
            return false
        return super.onTouchEvent(ev?.let { swapEventAxes(it) })
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that found nothing is stored as null, which reads the same as a missing entry,
        // so findViewById runs again on the next call.
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    fun clearCachedViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
