/*
 * Switches a channel title between two looks when the pager title view reports a change. Both
 * two-argument handlers first match the title's height to the root's measured height. They then
 * set the text weight and color and load that site's icon into the image view: a uses the plain
 * icon in translucent white, b uses the active icon in opaque white with fake bold. The
 * four-argument handlers, which receive scroll percentages, do nothing.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class TitleSelectionListener(
    private val state: IndicatorState,
    private val pagerTitle: CommonPagerTitleView,
    private val root: ConstraintLayout,
    private val content: TextView,
    private val image: ImageView
) : CommonPagerTitleView.OnPagerTitleChangeListener { // 配置事件回调
    override fun a(index: Int, totalCount: Int) {
        // This is the root's last measured height, so it can be 0 before the first layout pass.
        pagerTitle.layoutParams.height = root.measuredHeight

        content.paint.isFakeBoldText = false
        content.setTextColor(Color.parseColor("#CCFFFFFF"))

        Glide.with(state.fragment.requireActivity())
            .load(state.sites.element[index].image)
            .apply(RequestOptions().b())
            .into(image)

        "onDeselected$index"
    }

    override fun b(index: Int, totalCount: Int) {
        pagerTitle.layoutParams.height = root.measuredHeight

        content.paint.isFakeBoldText = true
        content.setTextColor(Color.parseColor("#FFFFFF"))

        // Fall back to the normal icon when no active icon is set
        val url = if (state.sites.element[index].image_active.isNullOrEmpty()) {
            state.sites.element[index].image
        } else {
            state.sites.element[index].image_active
        }

        Glide.with(state.fragment.requireActivity())
            .load(url)
            .apply(RequestOptions().b())
            .into(image)

        // This is the same pending-flag reset as in BoldColorTransitionTitleView, and the flag is
        // shared through state.
        if (state.fragment.isSearchPending.not() && state.pending.element) {
            state.pending.element = false
        }
    }

    override fun a(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun b(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }
}
