/*
 * Binds each FilterItem to a row that shows its title and a TagFlowLayout of its options. Items of
 * type "tags-selector" use TagsFilterAdapter; every other type uses ListFilterAdapter. The
 * preselected option comes from searchFilters. A tag tap writes that option's value back into the
 * map under item.key and then tells the listener the filter's position and the option's position.
 */
package com.garlanex.store.ui.search.filter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.selectedIndex
import com.zhy.view.flowlayout.TagFlowLayout

class FilterRecyclerAdapter(
        private val searchFilters: MutableMap<String, String>
) : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.store_recycler_item_filter) {

    var listener: ((filterPos: Int, itemPos: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: FilterItem?) {
        // Skips binding when the row has no item or the adapter has no context.
        if (item == null || mContext == null) {
            return
        }

        helper.setText(R.id.tv_filter_type, item.title)

        with(helper.getView<TagFlowLayout>(R.id.tfl_filter)) {
            val selectedIndex = item.selectedIndex(searchFilters)

            adapter = if (item.type == "tags-selector") {
                TagsFilterAdapter(mContext, item.items)
            } else {
                ListFilterAdapter(mContext, item.items)
            }
            adapter.setSelectedList(selectedIndex)

            setOnTagClickListener { _, position, _ ->
                searchFilters[item.key] = item.items[position].value

                // Subtracting the header count turns the holder's position into an index in the
                // data list. Because the popups pass filters to setNewData, this matches the order
                // of selectedIndices.
                listener?.invoke(helper.adapterPosition - headerLayoutCount, position)

                // Returning true marks the click as handled by this listener.
                true
            }
        }
    }
}
