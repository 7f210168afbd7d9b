/*
 * Scrolls a hot-key floor's tab strip so the tab at the selected index sits near the row's center,
 * then relayouts the tabs. The index is read from a shared Ref.IntRef at run time, and the holder
 * must be a HotKeyFloorViewHolder or the cast throws.
 */
package com.garlanex.store.ui.floor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import kotlin.jvm.internal.Ref

/**
 * 滚动到标签页的Runnable
 * 用于滚动到指定标签
 *
 * @property selectedIndex 选中索引
 * @property tabList 标签页列表
 * @property homeAdapter 主页面适配器
 * @property floorBean 分区数据
 * @property holder ViewHolder实例
 * @property position 位置索引
 */
class ScrollToTabRunnable(
    private val selectedIndex: Ref.IntRef,
    private val tabList: List<String>,
    private val homeAdapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : Runnable {
    /**
     * 执行滚动到标签的操作
     */
    override fun run() {
        (holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).flowTabLayout?.getViewAt(selectedIndex.element)
            ?.let {
                // Parent left 600, item width 400, tab width 100 gives 600 - 200 + 50 = 450.
                val left = (it.parent as ViewGroup).left - holder.itemView.measuredWidth / 2 + it.measuredWidth / 2
                // A tab near the start gives a negative offset, which clamps to 0.
                holder.horizontalScrollView?.smoothScrollTo(if (left < 0) 0 else left, 0)
            }
        // Runs even when no tab exists at the index.
        holder.flowTabLayout?.requestLayout()
    }
}
