/*
 * A NestedScrollView that records the raw screen Y of each gesture's down event and keeps a lazily
 * created map from id to view. Scrolling and the choice to intercept a drag are left entirely to
 * the base class. The down position is stored while intercepting, before the base class decides
 * whether to take the gesture from a child.
 */
package com.garlanex.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class MaterialsNestedScrollView : NestedScrollView {

    /**
     * Raw screen Y of the latest ACTION_DOWN seen while intercepting; it is public so other code
     * can read it.
     */
    var mDownY = 0f
    /**
     * This map is created on the first lookup, so clearCachedViews does nothing before any lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN -> {
                // rawY is relative to the screen, so this value stays comparable with later events
                // even after the content scrolls.
                mDownY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                ev.rawY
            }

        }
        // NestedScrollView's own intercept logic decides whether a drag is taken from the children.
        return super.onInterceptTouchEvent(ev)
    }


    /**
     * Hit test in screen coordinates using the measured size. Points on the edges count as inside,
     * and a null view is never hit.
     */
    private fun isPointInView(view: View?, x: Int, y: Int): Boolean {
        view?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = left + it.measuredWidth
            val bottom = top + it.measuredHeight
            return y >= top && y <= bottom && x >= left && x <= right
        } ?: return false
    }



    // Looks a view up by id once and serves later lookups from the cache
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // A missing id is stored as null, but the ?: treats a null entry as a miss, so missing ids
        // are searched again on every call.
        return viewCache?.get(id) ?: findViewById<View>(id).also {
            viewCache?.put(id, it)
        }
    }

    /**
     * Empties the cache so the next lookups search the hierarchy again; the map itself is kept.
     */
    fun clearCachedViews() {
        viewCache?.clear()
    }


}
