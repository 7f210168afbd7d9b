package com.garlanex.store.ui.floor

import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.TemplateBean

/**
 * 模板点击监听器
 * 用于处理分区中模板项的点击事件
 *
 * @property homeAdapter 主页面适配器
 * @property floorBean 分区数据
 * @property position 位置索引
 */
class TemplateClickListener(
    private val homeAdapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val position: Int
) : FloorsChildTemplateRecyclerAdapter.OnItemClickListener2 {
    /**
     * 模板点击事件回调
     *
     * @param template 点击的模板
     * @param index 模板索引
     */
    override fun onTemplateClick(template: TemplateBean, index: Int) {
        // Here the floor type comes first. The index is header-adjusted, so it counts floors
        // rather than adapter rows.
        homeAdapter.floorListener?.onTemplateClick(
            floorBean.type,
            floorBean.present_name,
            floorBean.floor_group_alias,
            "",
            template,
            position - homeAdapter.getHeaderCount(),
            index
        )
    }

    /**
     * 子项ID点击事件回调
     *
     * @param id 子项ID
     * @param index 模板索引
     */
    override fun onTemplateIdClick(id: String, index: Int) {
        // Unlike the other callbacks, this passes the raw adapter position, without subtracting
        // headerCount.
        homeAdapter.floorListener?.onFloorMoreClick(floorBean.present_name, position, id, index)
    }

    /**
     * 底部按钮点击事件回调
     */
    override fun onFooterClick() {
        // This is the same redirect report as a card footer click, using the header-adjusted floor
        // index.
        homeAdapter.floorListener?.onMoreClick(floorBean.present_name, floorBean.type.toString(), "", position - homeAdapter.getHeaderCount())
    }
}
