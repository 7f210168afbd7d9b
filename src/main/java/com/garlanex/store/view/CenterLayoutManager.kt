/*
 * A LinearLayoutManager whose smooth scrolls bring the target item's center to the center of the
 * list. smoothScrollToPosition builds a CenterSmoothScroller for each request. The scroller takes
 * its pace from the manager's speedRatio and the shared initialScroll flag, and clears the flag
 * once it has been read. Setting the flag before a scroll makes that scroll nearly instant.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(context:Context?,oritation:Int, reverseLayout: Boolean) : LinearLayoutManager(context,oritation, reverseLayout) {

    /**
     * Numerator of milliseconds per pixel for normal scrolls; it is divided by densityDpi, so at
     * 480 dpi the default 100 gives about 0.21 ms per pixel.
     */
    var speedRatio : Float = 100F
    val baseSpeed : Float = 1F

    private var initialScroll = false;

    fun isInitialScroll(): Boolean {
        return initialScroll
    }

    override fun scrollToPositionWithOffset(position: Int, offset: Int) {
        super.scrollToPositionWithOffset(position, offset)
    }

    inner class CenterSmoothScroller(context: Context?,
        var speedRatio : Float = 1F) : LinearSmoothScroller(context) {

        // Moves the center of the target view onto the center of the box
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // With box 0–1000 and view 100–300 this returns 500 − 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {

            displayMetrics?.let {
                var temp : Float = baseSpeed
                var dpi : Int = it.densityDpi
                if (isInitialScroll()) {
                    setInitialScroll(false)
                }else{
                    temp = this@CenterLayoutManager.speedRatio
                    dpi = it.densityDpi
                }
                return temp / dpi
            }?: kotlin.run {
            return super.calculateSpeedPerPixel(displayMetrics)
            }
        }

        override fun calculateTimeForScrolling(dx: Int): Int {

            // A move over 1500 pixels is timed as if it were 800 pixels, which caps the duration
            // of long scrolls. During an initial scroll the time for a single pixel is used
            // instead.
            if(dx>1500 || isInitialScroll()){
               return super.calculateTimeForScrolling(if (isInitialScroll()) 1 else 800 )
            }
            setInitialScroll(false)
            return super.calculateTimeForScrolling(dx)
        }
    }


    /**
     * This overload and setInitialScroll both only write the flag; the scroller reads it and
     * resets it.
     */
    fun isInitialScroll(value : Boolean){
        initialScroll = value
    }

    public fun setInitialScroll(value : Boolean){
        initialScroll = value
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // Example: target right edge 900, first child right edge 100 and last item right edge 2000
        // give distance 800 and ratio |1 − 0.4| = 0.6. A view that is not laid out counts as 0,
        // and a missing last item makes the divisor 1.
        var start = findViewByPosition(position)?.right ?: 0
        val params = recyclerView.getChildAt(0)?.layoutParams as RecyclerView.LayoutParams?
        var firstChildRight = findViewByPosition(params?.viewAdapterPosition ?: 0)?.right ?: 0
        var distance = Math.abs(start - firstChildRight)
        var end = findViewByPosition((recyclerView.adapter?.itemCount ?: 0) - 1)?.right ?: 1
        var ration = Math.abs(1 - distance / end.toFloat())
        val scroller = CenterSmoothScroller(recyclerView.context,ration)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
