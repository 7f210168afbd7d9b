/*
 * Keeps an activity floor's indicator and grid pager in step: each page the pager selects is
 * forwarded to the MagicIndicator and to the pager's ActivityGridFloorAdapter through
 * selectPosition.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.garlanex.store.ui.adapter.ActivityGridFloorAdapter
import com.garlanex.store.ui.floor.HomeFloorsRecyclerAdapter.ActivityFloorViewHolder

class ActivityPageChangeCallback(private val holder: RecyclerView.ViewHolder) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        (holder as ActivityFloorViewHolder).activityIndicator?.onPageSelected(position)
        ((holder as ActivityFloorViewHolder).activityPager?.adapter as ActivityGridFloorAdapter).selectPosition(position)
    }
}
