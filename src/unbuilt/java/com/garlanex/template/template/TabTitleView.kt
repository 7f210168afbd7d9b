package com.garlanex.template.template

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 标题
 */
class TabTitleView internal constructor(context: Context, unusedContext: Context) : ColorTransitionPagerTitleView(unusedContext) {
    /**
     * a sets the regular typeface and b sets bold; index and totalCount are ignored. The view is
     * built with unusedContext.
     */
    override fun a(index: Int, totalCount: Int) {
        setTypeface(Typeface.DEFAULT)
    }

    override fun b(index: Int, totalCount: Int) {
        setTypeface(Typeface.DEFAULT_BOLD)
    }
}
