/*
 * Turns a downward pull at the top of the content into a close gesture reported through
 * blockClose, while other drags scroll normally. onInterceptTouchEvent claims downward moves at
 * the top and upward moves while content remains below. onTouchEvent then pins the view at scroll
 * 0, posts pull distances and reports -2f or -1f on release. mDownY is shared by both methods and
 * can be rebased by resetDownY. dispatchTouchEvent only records mDispatchDownY, since each of its
 * paths ends in the superclass call.
 */
package com.garlanex.template.template

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ScreenUtils

/**
 * 在顶部向下拖动时通过 blockClose 回调拖动距离；
 * 松手时拖动超过屏幕高度的 10% 回调 -2f，否则回调 -1f
 */
class TouchNestedScrollView : NestedScrollView {

    /**
     * Pull distances are measured from mTouchDownY, so the first one reported is 0; a pull caught
     * at rawY 520 and now at 600 reports 80.
     */
    var blockClose: ((Float) -> Unit)? = null

    /**
     * Copy of the last MOVE handled by onTouchEvent; the previous copy is recycled before each new
     * one is obtained.
     */
    var ev: MotionEvent? = null

    /**
     * Once set, later moves keep pulling even if dY drops to 10 or less; clearing it on release
     * also drops distance callbacks still queued.
     */
    private var isDragging = false

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * -1f means unset. DOWN sets it in both onInterceptTouchEvent and onTouchEvent, and UP or
     * CANCEL clears it.
     */
    var mDownY = -1f

    var mDispatchDownY: Float = -1f

    var mTouchDownY: Float = -1f

    /**
     * 判断屏幕坐标 (x, y) 是否落在 view 内
     */
    private fun isPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        // Bounds are inclusive and use measured size, so a view at left 100 with width 50 accepts
        // x from 100 to 150.
        val right = view.measuredWidth + left
        val bottom = view.measuredHeight + top
        return y in top..bottom && x in left..right
    }

    /**
     * 以最近一次 MOVE 事件的位置作为新的按下位置
     */
    fun resetDownY() {
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            // Later dY values then start from zero at that MOVE position; a null ev leaves mDownY
            // unchanged.
            mDownY = ev?.rawY ?: mDownY
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDispatchDownY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val childAt = getChildAt(0)
                val contentHeight = childAt?.measuredHeight ?: 0
                val scrollBottom = scrollY + height

                val isUp = ev.rawY - mDispatchDownY < 0f
                val contentIsBottom = contentHeight <= scrollBottom
                if (ev.rawY - mDispatchDownY > 0f && top == 0 && scrollY == 0) {
                    // 在顶部向下拖动
                    return super.dispatchTouchEvent(ev)
                }

                if (contentHeight == height) {
                    // 内容高度与视图高度相同
                    return super.dispatchTouchEvent(ev)
                }

                when {
                    isUp && contentIsBottom -> {
                        // 向上拖动且已到底部
                        return super.dispatchTouchEvent(ev)
                    }
                    isUp && !contentIsBottom -> {
                        // 向上拖动且未到底部
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * 按拖动方向和滚动位置决定是否拦截
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val rawY = ev.rawY
                val childAt = getChildAt(0)
                val contentHeight = childAt?.measuredHeight ?: 0
                val scrollBottom = scrollY + height

                val isUp = ev.rawY - mDownY < 0
                val contentIsBottom = contentHeight <= scrollBottom
                // !isUp also holds when rawY equals mDownY, so a level move at the top is claimed
                // as well.
                if (!isUp && top == 0 && scrollY == 0) {
                    // 在顶部向下拖动
                    return true
                }

                // When the content is exactly as tall as the view, only the pull-down case above
                // is intercepted.
                if (contentHeight == height) {
                    // 内容高度与视图高度相同
                    return false
                }

                when {
                    isUp && !contentIsBottom -> {
                        // 向上拖动且未到底部
                        return true
                    }
                    isUp -> {
                        // 向上拖动且已到底部
                        return false
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event!!.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                ev?.recycle()
                ev = MotionEvent.obtain(event!!)
                val childAt = getChildAt(0)
                val contentHeight = childAt?.measuredHeight ?: 0
                val scrollBottom = scrollY + height

                val dY = event!!.rawY - mDownY
                // The pull starts only past 10 px: with mDownY 300, rawY 305 gives dY 5 and falls
                // through to normal scrolling, while 311 gives 11 and starts the drag.
                if (dY > 0f && top == 0 && scrollY == 0 && (dY > 10 || isDragging)) {
                    if (mTouchDownY == -1f) {
                        mTouchDownY = event.rawY
                    }
                    // 在顶部向下拖动时固定在顶部，并回调拖动距离
                    isDragging = true
                    isSmoothScrollingEnabled = false
                    scrollTo(0, 0)

                    // Distance callbacks stop beyond two thirds of ScreenUtils.getScreenHeight(). For example, with 1800
                    // they stop past dY 1200. The release still reports.
                    if (dY <= ScreenUtils.getScreenHeight() * 2 / 3f) {
                        val distance = event.rawY - mTouchDownY
                        // The isDragging check inside the posted block drops calls that run after
                        // release.
                        post {
                            if (isDragging) {
                                blockClose?.invoke(distance)
                            }
                        }
                    }

                    // Returning false without calling the superclass keeps NestedScrollView from
                    // scrolling on this move.
                    return false
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                val dY = event!!.rawY - mDownY
                val top = top
                // p > 0.2f means dY is more than a tenth of ScreenUtils.getScreenHeight(). For example, with 2000, a
                // release after pulling 201 px reports -2f.
                val p = 2 * dY / ScreenUtils.getScreenHeight()
                if (dY > 0 && top == 0 && scrollY == 0 && p > 0.2f) {
                    blockClose?.invoke(-2f)
                } else {
                    blockClose?.invoke(-1f)
                }

                isDragging = false
                isSmoothScrollingEnabled = true

                // The -1f markers make the next gesture set fresh start points.
                mDownY = -1f
                mTouchDownY = -1f
            }
        }

        return super.onTouchEvent(event)
    }
}
