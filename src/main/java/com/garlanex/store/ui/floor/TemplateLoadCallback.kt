/*
 * Asks the floor listener to load one page of templates and, once they arrive, adds them to the
 * floor data and advances the grid adapter's page counter. With no floor listener, nothing
 * happens.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.data.FloorBean

/**
 * 模板加载回调函数
 * 用于处理模板分页加载后的数据更新逻辑
 *
 * @property gridAdapter 模板网格适配器
 * @property offset 当前加载偏移量
 * @property homeAdapter 主页面适配器
 * @property floorBean 分区数据
 * @property onTemplateClickListener 模板点击监听器
 */
class TemplateLoadCallback(
    private val gridAdapter: FloorsChildTemplateGridAdapter,
    private val offset: Int,
    private val homeAdapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val onTemplateClickListener: TemplateClickListener
) : (Boolean) -> Unit {
    override fun invoke(needRefresh: Boolean) {
        // The page offset, the floor id as text and the redirect spec select what to load.
        homeAdapter.floorListener?.onLoadTemplates(
            { templateList ->
                floorBean.template.addAll(templateList)
                // Counts loaded pages; a lastOffset of 2 becomes 3.
                var tempLastOffset = gridAdapter.lastOffset
                tempLastOffset++
                gridAdapter.lastOffset = tempLastOffset
                // Only a refresh reshuffles the templates shown.
                if (needRefresh) {
                    gridAdapter.shuffleTemplates()
                }
            },
            offset,
            floorBean.id.toString(),
            floorBean.redirect_info?.first_spec,
            ""
        )
    }
}
