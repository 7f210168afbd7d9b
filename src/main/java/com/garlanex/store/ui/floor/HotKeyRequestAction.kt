/*
 * Requests more hot-key rows for the first selected suggestion and appends them to the staggered
 * grid nested in the bound holder. It raises the adapter's showEmpty before the request and clears
 * it in the callback. The adapter's hotKeyIndex is sent with the request and then replaced by the
 * returned index, so each later call carries on from it. If no suggestion is selected, no request
 * is made and showEmpty stays true.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean
import com.garlanex.store.ui.adapter.HotKeyStaggerGridAdapter

class HotKeyRequestAction(
    private val suggestionList: MutableList<HotWordMetaBean>,
    private val hotWordList: List<HotWordBean>,
    private val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        adapter.showEmpty = true
        for (it in suggestionList) {
            if (it.selected) {
                adapter.notifyHotKeyAction(
                    hotWordList[0].floor_id.toString(),
                    it.filter_id.toString(),
                    adapter.hotKeyIndex
                ) { newFloorBean, index ->
                    adapter.showEmpty = false
                    adapter.hotKeyIndex = index.toLong()
                    newFloorBean.rows?.let { list ->
                        with(holder as HomeFloorsRecyclerAdapter.BaseViewHolder) {
                            val hotKeyStaggerAdapter =
                                childRecyclerView?.adapter as HotKeyStaggerGridAdapter
                            hotKeyStaggerAdapter.appendItems(list)
                            hotKeyStaggerAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // Only the first selected suggestion triggers a request, even if others are also
                // selected.
                break
            }
        }
    }

}
