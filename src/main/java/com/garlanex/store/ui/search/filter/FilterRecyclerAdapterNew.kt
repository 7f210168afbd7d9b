/*
 * Binds each FilterItem to a row holding its title and a TagFlowLayout of its options. Items of
 * type "tags-selector" use TagsFilterAdapter and all other types use ListFilterAdapter. Tapping a
 * tag writes that option's value into the shared searchFilters map under the item's key. It then
 * tells listener which filter row and which option were picked.
 */
package com.garlanex.store.ui.search.filter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.selectedIndex
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FilterRecyclerAdapterNew(searchFilters: MutableMap<String, String>) :
    BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.store_recycler_item_filter_new) {

    var listener: Function2<Int, Int, Unit>? = null
    private val searchFilters: MutableMap<String, String>

    init {
        this.searchFilters = searchFilters
    }

    override fun convert(helper: BaseViewHolder, item: FilterItem?) {
        item?.let {
            mContext?.let { context ->
                helper.setText(R.id.tv_filter_type, it.title)
                var tagFlowLayout = helper.getView<TagFlowLayout>(R.id.tfl_filter)
            val selectedIndex = it.selectedIndex(searchFilters)
                if (it.type == "tags-selector") {
                    tagFlowLayout.adapter = TagsFilterAdapter(context, it.items)
                } else {
                    tagFlowLayout.adapter = ListFilterAdapter(context, it.items)
                }
                // Marks the option that matches the map's current value before any tap.
                tagFlowLayout.adapter.setSelectedList(selectedIndex)

                tagFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        searchFilters.put(it.key, it.items!![position].value)
                        // Subtracting headers gives the index in the data list; with one header,
                        // adapter position 3 is reported as 2.
                        listener?.invoke(helper.adapterPosition - headerLayoutCount, position)
                        return true
                    }
                })
            }
        }
    }

}
