/*
 * A FrameLayout whose height is always the tallest child plus vertical padding, whatever height
 * the parent allows. Each child is measured with the parent's width spec and an unspecified
 * height; the layout then measures itself at that exact height. With no children the height is 0.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MeasuredFrameLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0;
        var childCount = childCount
        for (i in 0 until childCount) {
            var child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            var temp = child.measuredHeight + paddingTop + paddingBottom
            if (temp > height) {
                height = temp
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
