/*
 * Handles a tap on a site label in ChannelActivity: every label in flow_labels is reset to gray,
 * the tapped one is highlighted blue, its index is stored, the floor fragment reloads with the
 * category alias and the tag's key, and the matching tab is selected.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.common.base.MinSpacingTabLayout
import com.garlanex.store.R
import com.garlanex.store.ui.FloorTag
import com.zhy.view.flowlayout.FlowLayout

import kotlin.jvm.internal.Ref

class SiteLabelClickListener(var label : TextView , private val index: Int , val tag : FloorTag , val activity: ChannelActivity, val ref: Ref.IntRef) : View.OnClickListener{

    override fun onClick(v: View?) {

        val sitecount = (activity.findViewById(R.id.flow_labels) as FlowLayout).childCount
        // The flow layout is looked up again on every pass, and each child must contain tv_label.
        for (i in 0 until sitecount){
            (activity.findViewById(R.id.flow_labels) as FlowLayout).getChildAt(i)
                    .findViewById<TextView>(R.id.tv_label).run {
                        background = activity.resources.getDrawable(R.drawable.shape_bg_gray_4)
                        setTextColor(Color.parseColor("#B101070D"))
                    }
        }

        label.background = activity.resources.getDrawable(R.drawable.shape_bg_blue_4)
        label.setTextColor(activity.resources.getColor(R.color.white))

        // This runs before the tab lookup, which reads activity.selectedIndex; getTabAt's result
        // is forced with !!, so a missing tab throws.
        activity.setSelectedIndex(index)
        activity.floorFragment?.refreshData(activity.getCategoryAlias(), tag.key)
        (activity.findViewById(R.id.tablayout_labels) as MinSpacingTabLayout).getTabAt(activity.selectedIndex)!!.select()
    }
}
