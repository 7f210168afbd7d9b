/*
 * Restyles one pager title TextView when its selection changes. onSelected and onDeselected swap
 * bold text, background drawable and text colour. The enter and leave progress callbacks are
 * empty, so the style changes at once and is not blended during a swipe.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.garlanex.store.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class TitleStyleListener(
    private val titleView: TextView,
    private val context: Context?
) : CommonPagerTitleView.OnPagerTitleChangeListener {

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    // Deselected style
    override fun onDeselected(index: Int, totalCount: Int) {
        titleView.paint?.isFakeBoldText = false
        // With a null context the drawable lookup yields null, so the background is cleared.
        titleView.background = context?.resources?.getDrawable(R.drawable.shape_bg_gray_4)
        titleView.setTextColor(Color.parseColor("#CC01070D"))
    }

    // Selected style
    override fun onSelected(index: Int, totalCount: Int) {
        titleView.paint?.isFakeBoldText = true
        titleView.background = context?.resources?.getDrawable(R.drawable.shape_bg_blue_4)
        titleView.setTextColor(Color.parseColor("#FFFFFF"))
    }
}
