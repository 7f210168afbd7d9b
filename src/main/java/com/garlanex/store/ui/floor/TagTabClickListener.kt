/*
 * Handles a click on a floor's tag tab: the tab recorded in the floor data is reset to gray, the
 * tab at the shared selected index is selected and styled blue, the floor data records the new
 * index, and the floor listener is told which TagBean was picked. The index and view come from Ref
 * holders, so their values at click time are used.
 */
package com.garlanex.store.ui.floor

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.TagBean
import kotlin.jvm.internal.Ref

/**
 * 标签页点击监听器
 * 用于处理分区中标签页的点击事件
 *
 * @property selectedIndex 选中索引
 * @property selectedView 选中视图
 * @property homeAdapter 主页面适配器
 * @property previousIndex 上一个索引
 * @property floorBean 分区数据
 * @property lastIndex 最后一个索引
 * @property holder ViewHolder实例
 * @property position 位置索引
 */
class TagTabClickListener(
    private val selectedIndex: Ref.IntRef,
    private val selectedView: Ref.ObjectRef<*>,
    private val homeAdapter: HomeFloorsRecyclerAdapter,
    private val previousIndex: Ref.IntRef,
    private val floorBean: FloorBean,
    private val lastIndex: Ref.IntRef,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : View.OnClickListener {

    /**
     * 点击事件处理
     *
     * @param v 被点击的视图
     */
    override fun onClick(v: View?) {
        // Finds the previous tab through floorBean.tag_selected_index, so this must run before
        // that index is overwritten below; the holder must be a BaseViewHolder.
        homeAdapter.titleView = (holder as HomeFloorsRecyclerAdapter.BaseViewHolder).labelTabLayout?.getTabAt(floorBean.tag_selected_index)?.customView as TextView
        if (homeAdapter.titleView != null) {
            homeAdapter.titleView?.background = homeAdapter.context.resources.getDrawable(R.drawable.shape_bg_gray_4)
            homeAdapter.titleView?.setTextColor(Color.parseColor("#9901070D"))
        }
        // The chosen view is held in selectedView and is styled directly, separately from the tab
        // selection.
        holder.labelTabLayout?.getTabAt(selectedIndex.element)?.select()
        (selectedView.element as TextView).background = homeAdapter.context.resources.getDrawable(R.drawable.shape_bg_blue_4)
        (selectedView.element as TextView).setTextColor(homeAdapter.context.resources.getColor(R.color.white))
        // Stored so the next click can find this tab and reset its style.
        floorBean.tag_selected_index = selectedIndex.element
        // The selected view's tag must be a TagBean; position is passed unchanged and a null group
        // alias becomes an empty string.
        homeAdapter.floorListener?.onTagProjectClick(floorBean.id,
            floorBean.tag_type, (selectedView.element as TextView).tag as TagBean, position, selectedIndex.element, floorBean.floor_group_alias ?: "")
    }
}
