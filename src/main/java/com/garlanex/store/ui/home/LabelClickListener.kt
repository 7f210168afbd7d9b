/*
 * Handles a tap on one label in the fragment's flow_labels layout. It first resets every label
 * there to the gray background and dim text, then marks the tapped label blue with white text. It
 * then stores index in fragment.tabIndex and asks the floor fragment, if present, to reload for
 * channelSite and the tag's key. Finally it selects the tab at fragment.pageIndex.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.common.base.MinSpacingTabLayout
import com.garlanex.store.R
import com.garlanex.store.ui.FloorTag
import com.garlanex.store.ui.floor.FloorNewFragment
import com.zhy.view.flowlayout.FlowLayout
import kotlin.jvm.internal.Ref

class LabelClickListener(
    private val textView: TextView,
    private val index: Int,
    private val tag: FloorTag,
    private val fragment: HomeNewChannelFragment,
    private val ref: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        for (childIndex in 0 until fragment.requireView().findViewById<FlowLayout>(R.id.flow_labels).childCount) {
            val tv = fragment.requireView().findViewById<FlowLayout>(R.id.flow_labels)
                .getChildAt(childIndex).findViewById<TextView>(R.id.tv_label)
            tv.background = fragment.resources.getDrawable(R.drawable.shape_bg_gray_4)
            tv.setTextColor(Color.parseColor("#B101070D"))
        }
        // This runs after the loop because the loop also resets the tapped label, so reversing the
        // order would leave nothing highlighted.
        textView.background = fragment.resources.getDrawable(R.drawable.shape_bg_blue_4)
        textView.setTextColor(fragment.resources.getColor(R.color.white))
        fragment.tabIndex = index
        fragment.floorFragment?.refreshData(fragment.channelSite, tag.key)
        // 联动改变Tab
        fragment.requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
            .getTabAt(fragment.pageIndex)!!.select()
    }
}
