/*
 * Resizes an activity floor's pager by writing the given pixel height into its layout params, when
 * the pager exists.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView

import com.garlanex.store.ui.floor.HomeFloorsRecyclerAdapter.ActivityFloorViewHolder

class ActivityHeightCallback(private val holder: RecyclerView.ViewHolder) : (Int) -> Unit {
    override fun invoke(pagerHeight: Int) {
        (holder as ActivityFloorViewHolder).activityPager?.layoutParams?.height = pagerHeight
    }
}
