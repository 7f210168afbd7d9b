/*
 * Reacts to a hot-word index change on a hot-key floor holder. It scrolls the single-row list to
 * that index, refreshes the tab strip and tries to centre the matching tab, then loads the
 * template for the suggestion at that index with scene 1. The index must lie within
 * suggestionList.
 */
package com.garlanex.store.ui.floor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean

class HotWordScrollListener(
    private val loadTemplate: (templateId: String, filter: String, scene: Long) -> Unit,
    private val suggestionList: MutableList<HotWordMetaBean>,
    private val hotWordList: List<HotWordBean>,
    private val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        with(holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder) {
            singleRecyclerView?.smoothScrollToPosition(it)
            flowTabLayout?.refreshItems()
            // runCatching swallows a missing tab child or parent, so loadTemplate still runs when
            // centring fails.
            runCatching {
                // 计算textview居中的偏移量
                val itemView =
                    flowTabLayout?.getChildAt(it)?.findViewById<TextView>(R.id.tv_content)
                // Worked example: tab parent left 500, holder width 400 and tab width 80 give 500
                // - 200 + 40 = 340. A negative result is clamped to 0.
                val offset =
                    (itemView?.parent as ViewGroup).left - holder.itemView.measuredWidth / 2 + itemView.measuredWidth / 2   // 获取textview距离左侧已滑动的距离
                horizontalScrollView?.smoothScrollTo(
                    if (offset < 0) 0 else offset,
                    0
                )
            }
        }

        loadTemplate(
            suggestionList[it].filter_id.toString(),
            suggestionList[it].hot_word.toString(),
            1L
        )
    }

}
