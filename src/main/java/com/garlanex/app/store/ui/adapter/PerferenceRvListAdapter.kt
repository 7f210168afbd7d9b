/*
 * Shows a vertical list of preference groups; each row has a title and a nested three-column grid
 * of that group's children. Clicks inside a nested grid go up through itemClickListener along with
 * the row's position, so the caller learns both the group and the child.
 */
package com.garlanex.app.store.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.store.bean.PreferenceListData

class PerferenceRvListAdapter(val context: Context) :
    RecyclerView.Adapter<PerferenceRvListAdapter.ViewHolder>() {

    /**
     * Assigning this does not refresh the list, so callers must notify the adapter themselves.
     */
    var items: List<PreferenceListData>? = null
    var itemClickListener: ((Int, Int, PreferenceListData) -> Unit)? = null
    private var selectedPosition = -1
    private var selectedKey = "-1"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.fragment_custom_gridview, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider is hidden only on the last row; with four groups, row 3 has no line.
        holder.itemView.findViewById<View>(R.id.line).visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE
        // Rows 0 and 1 always show fixed prompts instead of their group name; from row 2 on, the
        // group's name is used.
        holder.itemView.findViewById<TextView>(R.id.tv_top_title).text = when (position) {
            0 -> "您关注哪些内容?"
            1 -> "您关注哪些行业?"
            else -> items?.get(position)?.name
        }

        holder.itemView.findViewById<RecyclerView>(R.id.rv_top_list).layoutManager =
            GridLayoutManager(context, 3)
        // A new grid adapter and layout manager are built on every bind, so a recycled row never
        // keeps another group's children.
        val adapter = PerferenceListItemAdapter(context, position)
        selectedPosition = selectedPosition
        selectedKey = selectedKey

        adapter.clickListener = { p: Int, item: PreferenceListData ->
            itemClickListener?.invoke(position, p, item)
        }
        holder.itemView.findViewById<RecyclerView>(R.id.rv_top_list).adapter = adapter
        adapter.items = items?.get(position)?.children
    }

}
