/*
 * Builds the tab strip for a magicindicator CommonNavigator from a list of titles. It makes one
 * coloured title view per title and a blue line indicator. Two optional click hooks both receive
 * the tapped index.
 */
package com.garlanex.app.newstore.designer.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.garlanex.app.util.display.DensityUtil

class DesignerTabAdapter(private val titles: List<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context).apply {
            // Grey when unselected, and the same blue as the indicator when selected.
            normalColor = Color.parseColor("#FF666666")
            selectedColor = Color.parseColor("#FF187CEA")
            val title = titles[index]
            // The count in parentheses is drawn smaller than the label
            if (!TextUtils.isEmpty(title) && (title.contains("(") || title.contains(")"))) {
                val spannableString = SpannableString(title)
                // Sizes are in dp. Text before the first "(" gets 15 and the rest, from "(" to the
                // end, gets 10. In "H5(3)" the "(" is at index 2, so "H5" is 15 and "(3)" is 10.
                spannableString.setSpan(AbsoluteSizeSpan(15, true), 0, title.indexOf("("), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(10, true), title.indexOf("("), title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                text = spannableString
            } else text = title
        }
        // Clicks go to the tab click callback and to tabClickListener, with the tab index.
        titleView.setOnClickListener { tabClickCallback?.invoke(index); tabClickListener?.onTabClick(index) }
        return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#FF187CEA"))
        indicator.mode = 2
        // A fixed 20dp line width, converted to pixels by DensityUtil.
        indicator.lineWidth = DensityUtil.dp2px(20f).toFloat()
        return indicator
    }

    /**
     * Set only through setOnTabClickCallback, while tabClickListener is a public property. Both
     * are null by default, and either may be left unset.
     */
    private var tabClickCallback: ((Int) -> Unit)? = null
    var tabClickListener: OnTabClickListener? = null

    fun setOnTabClickCallback(callback: ((Int) -> Unit)?) {
        this.tabClickCallback = callback
    }

    interface OnTabClickListener {
        fun onTabClick(index: Int)
    }
}
