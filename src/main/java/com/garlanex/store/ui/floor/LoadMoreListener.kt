/*
 * Answers load-more requests for a waterfall floor by asking the owner's floorLogger for more
 * templates for this floor and its selected tag.
 */
package com.garlanex.store.ui.floor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garlanex.store.data.FloorBean

class LoadMoreListener(
    private val owner: HomeFloorsRecyclerAdapter,
    val adapter: FloorsChildWaterfallTemplateRecyclerAdapter,
    val floor: FloorBean
) : BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        // A floor with 201 or more items ends loading and makes no request.
        if (adapter.itemCount > 200) {
            adapter.loadMoreEnd()
            return
        }
        val gridType = "瀑布流" + "${adapter.loadMoreViewPosition}"
        // The current item count is passed along, and results arrive in a LoadMoreResultHandler.
        owner.floorLogger.loadTemplates(
            "${floor.id}",
            "",
            floor.selectedTag ?: "",
            "",
            "",
            adapter.itemCount,
            LoadMoreResultHandler(this)
        )
    }
}
