/*
 * Sets up a hot-key floor's view holder from measured sizes, so it must run after layout. It sizes
 * the child list, fades a top container as the content scrolls, and hooks the down icon to the
 * hot-word popup. A click goes through HotKeyMoreClickListener to HotKeyPopupShower, which reads
 * hotWords, adapter, holder and onSelect back from this object.
 */
package com.garlanex.store.ui.floor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordMetaBean

internal class HotKeyFloorPostRunnable(
    val hotWords: MutableList<HotWordMetaBean>,
    val onSelect: (String, String, Long) -> Unit,
    private val extra: List<*>,
    val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    val holder: RecyclerView.ViewHolder,
    private val position: Int
) :
    Runnable {
    override fun run() {

        // A missing header counts as zero height, so the child list then takes the full holder
        // height.
        val hotKeyHeaderHeight = (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).singleRecyclerView?.measuredHeight ?: 0

        (holder as HomeFloorsRecyclerAdapter.BaseViewHolder).riChildRecyclerView?.layoutParams?.height =
            (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).measuredHeight - hotKeyHeaderHeight

        // 滚动时按滚动比例显示顶部容器，滚出范围时隐藏
        (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).containerScrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v == null) {
                return@setOnScrollChangeListener
            }
            // Assumes the scroll view has at least one child.
            val child = v.getChildAt(0)
            val childHeight = child.measuredHeight
            val parentHeight = v.measuredHeight
            val maxScrollY = childHeight - parentHeight

            // Example: maxScrollY 400 and scrollY 100 give alpha 0.25. At scrollY 0, or when the
            // content does not overflow (maxScrollY 0 or less), the test fails, so the division
            // never sees a zero.
            if (1 <= scrollY && maxScrollY >= scrollY) {
                (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).alphaContainer?.apply {
                    visibility = View.VISIBLE
                    alpha = scrollY.toFloat() / maxScrollY
                }

            } else {
                (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).alphaContainer?.visibility = View.INVISIBLE
            }
        }

        //显示 窗体
        val showPopupAction = HotKeyPopupShower(this)
        (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).selectorDownIcon?.setOnClickListener(
            HotKeyMoreClickListener(
                showPopupAction
            )
        )
    }
}
