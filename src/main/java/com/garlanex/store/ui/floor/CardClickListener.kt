package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.WebCardBean

/**
 * 卡片点击监听器
 * 用于处理分区中子项的点击事件
 *
 * @property list 卡片列表
 * @property homeAdapter 主页面适配器
 * @property floorBean 分区数据
 * @property position 位置索引
 * @property holder ViewHolder实例
 */
class CardClickListener(
    private val list: ArrayList<WebCardBean>,
    private val homeAdapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : FloorsChildCardRecyclerAdapter.OnCardClickListener {
    /**
     * 卡片点击事件回调
     *
     * @param webCard 被点击的卡片
     * @param index 卡片索引
     */
    override fun onCardClick(webCard: WebCardBean, index: Int) {
        // Subtracting headerCount turns the adapter row into a floor index that excludes header
        // rows: with 2 headers, row 5 is reported as floor 3. With no floorListener the click is
        // dropped.
        homeAdapter.floorListener?.onWebCardClick(
            floorBean.present_name,
            floorBean.floor_group_alias,
            "",
            webCard,
            position - homeAdapter.getHeaderCount(),
            index
        )
    }

    /**
     * 底部按钮点击事件回调
     */
    override fun onFooterClick() {
        // The floor type is sent as a string, with the same header-adjusted floor index that card
        // clicks use.
        homeAdapter.floorListener?.onMoreClick(
            floorBean.present_name,
            floorBean.type.toString(),
            "",
            position - homeAdapter.getHeaderCount()
        )
    }
}
