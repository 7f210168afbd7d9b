/*
 * Handles a tab pick in the hot-word popup. It refreshes the floor's single list and scrolls it to
 * the index, refreshes the tab row, centres the picked tab in the horizontal scroller, and reports
 * the pick through the parent's onSelect.
 */
package com.garlanex.store.ui.floor

import android.view.ViewGroup
import android.widget.TextView
import com.garlanex.store.R

internal class HotWordTabSelectCallback(owner: HotKeyPopupShower) :
    (Int) -> Unit {
    private val owner = owner
    override fun invoke(index: Int) {
        val holderItem: HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder =
            owner.parent.holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder
        holderItem.singleRecyclerView?.adapter?.notifyDataSetChanged()

        holderItem.singleRecyclerView?.smoothScrollToPosition(index)

        holderItem.flowTabLayout?.refreshItems()

        // 将选中的标签滚动到可见区域的中间
        runCatching {
            holderItem.flowTabLayout?.getChildAt(index)?.findViewById<TextView>(R.id.tv_content)
                ?.run {
                    val start = parent.run { this as ViewGroup }.left
                    // Example: tab parent left 600, item width 1080 and text width 120 give 600 −
                    // 540 + 60 = 120. A negative result is clamped to 0.
                    val scrollX = start -
                            owner.parent.holder.itemView.measuredWidth / 2 +
                            measuredWidth / 2
                    (owner.parent.holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).horizontalScrollView?.also {
                            scrollView ->
                        scrollView.smoothScrollTo(if (scrollX < 0) 0 else scrollX, 0)
                    }
                }
        }
        // hotWords is indexed outside runCatching, so an out-of-range index throws here. The last
        // argument is always 1.
        owner.parent.onSelect(
            owner.parent.hotWords[index].filter_id.toString(),
            owner.parent.hotWords[index].hot_word.toString(),
            1
        )
    }

}
