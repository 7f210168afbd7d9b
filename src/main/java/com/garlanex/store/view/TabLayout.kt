/*
 * Material tab strip whose height is fixed to its tallest tab custom view. Each custom view is
 * measured with unbounded height, and the largest result becomes an exact height for the parent
 * measurement.
 */
package com.garlanex.store.view

import android.content.Context
import android.util.AttributeSet

class TabLayout : com.google.android.material.tabs.TabLayout {

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tabs without a custom view count as 0. For example, custom views 40 and 56 px tall give
        // 56. With no custom views the strip is measured exactly 0 tall.
        var maxHeight = 0
        try {
            for (i in 0 until tabCount) {
                val tab = getTabAt(i)
                val v = tab?.customView
                v?.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val h = v?.measuredHeight ?: 0
                if (h > maxHeight) maxHeight = h
            }
        } catch (e: Throwable) {
            // 测量失败时忽略，使用已得到的最大高度
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }
}
