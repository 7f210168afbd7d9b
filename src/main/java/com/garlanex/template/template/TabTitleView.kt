package com.garlanex.template.template

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 标题
 */
class TabTitleView internal constructor(context: Context, unusedContext: Context) : ColorTransitionPagerTitleView(unusedContext) {
    /**
     * onDeselected sets the regular typeface and onSelected sets bold; index and totalCount are ignored. The view is
     * built with unusedContext.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        setTypeface(Typeface.DEFAULT)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTypeface(Typeface.DEFAULT_BOLD)
    }
}
