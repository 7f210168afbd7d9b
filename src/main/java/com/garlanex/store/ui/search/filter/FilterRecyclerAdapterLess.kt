/*
 * Shows the options of one FilterItem as rows of text and lets the user pick one. The caller's
 * searchFilters map is both read and written. Binding highlights the row whose index selectedIndex
 * finds for the map, and a click stores that row's value under the filter's key. After a click the
 * adapter only notifies listener, so the highlight moves only when the rows are bound again.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.PopupFilter
import com.garlanex.store.data.search.selectedIndex

class FilterRecyclerAdapterLess(
    mContext: Context,
    searchFilters: MutableMap<String, String>,
    filterItem: FilterItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context?=null
    private var searchFilters: MutableMap<String, String>? = null
    private var items: MutableList<PopupFilter>? =null
    /**
     * Invoked with 0 as the first argument and the clicked position as the second.
     */
    var listener: Function2<Int, Int, Unit>? = null

    private var filterItem: FilterItem? = null

    init {
        this.context = mContext
        this.searchFilters = searchFilters
        this.items = filterItem.items
        this.filterItem = filterItem
    }

    override fun getItemCount(): Int {
        // A null items list shows no rows.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SimpleViewHolder) {
            holder.textView?.let {
                it.text = items!![position].name
            }

            // Recomputed from the map's current contents on every bind, so rebinding after a click
            // moves the highlight to the new choice.
            val selected = filterItem?.selectedIndex(searchFilters!!)
            if (selected != null && position == selected) {
                holder.textView?.setTextColor(context?.resources!!.getColor(R.color.color_1A87FF))
            } else {
                holder.textView?.setTextColor(Color.parseColor("#1A1A1A"))
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Putting the same key again replaces the earlier choice, so the map keeps at
                    // most one value per filter.
                    searchFilters!!.put(filterItem!!.key, items!![position].value)
                    listener?.invoke(0, position)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v: View = LayoutInflater.from(context)
            .inflate(R.layout.store_search_filter_recyclerview_item_new, parent, false)
        return SimpleViewHolder(v)
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(R.id.tv_filter_type)
    }

}
