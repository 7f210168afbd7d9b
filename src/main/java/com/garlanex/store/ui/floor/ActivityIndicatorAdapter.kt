/*
 * Supplies the tab-like title row and line indicator for an activity floor, built from a list of
 * TagBean labels. Each title view inflates a custom layout, shows its tag label and restyles
 * itself through TitleStyleListener as selection changes. Clicking a title moves both the floor's
 * MagicIndicator and its ViewPager2 to that index, keeping indicator and pager on the same page.
 * The holder must be an ActivityFloorViewHolder or the casts in the click handler fail.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.garlanex.store.R
import com.garlanex.store.data.TagBean
import com.garlanex.store.ui.floor.HomeFloorsRecyclerAdapter.ActivityFloorViewHolder

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 类似Tab页的指示器
 */
class ActivityIndicatorAdapter(private val titles: ArrayList<TagBean>, holder: RecyclerView.ViewHolder) :
    CommonNavigatorAdapter() {
    /**
     * Kept so the click handlers can reach the indicator and pager of this floor's row.
     */
    private val holder: RecyclerView.ViewHolder

    init {
        this.holder = holder
    }

    /**
     * There is one title per tag, so an empty list shows no tabs.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val commonPagerTitleView = CommonPagerTitleView(context)

        // load custom layout
        commonPagerTitleView.setContentView(R.layout.store_stroe_recycler_item_parent_activity_floor_indicator)
        val titleText: TextView = commonPagerTitleView.findViewById<TextView>(R.id.tv_content)
        val container = commonPagerTitleView.findViewById<LinearLayout>(R.id.ll_container)
        titleText.text = titles[index].label
        commonPagerTitleView.setOnPagerTitleChangeListener(
            TitleStyleListener(
                titleText,
                context
            )
        )
        container.setOnClickListener {
            val activityIndicator: MagicIndicator? =
                (holder as ActivityFloorViewHolder).activityIndicator
            // The indicator is updated directly, then the pager is moved and laid out again; if
            // either view is null, that step is skipped.
            activityIndicator?.onPageSelected(index)
            val activityPager: ViewPager2? = (holder as ActivityFloorViewHolder).activityPager
            activityPager?.setCurrentItem(index)
            (holder as ActivityFloorViewHolder).activityPager?.requestLayout()
        }
        return commonPagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setMode(2)
        // Line height and width come from dimension resources, and with a null context both fall
        // back to 0 pixels.
        indicator.setLineHeight(context?.resources?.getDimensionPixelSize(R.dimen.sw_px_1)?.toFloat()
            ?: 0f)
        indicator.setLineWidth(context?.resources?.getDimensionPixelSize(R.dimen.sw_px_24)
            ?.toFloat() ?: 0f)
        indicator.setColors(Color.parseColor("#CC01070D"))
        return indicator
    }
}
