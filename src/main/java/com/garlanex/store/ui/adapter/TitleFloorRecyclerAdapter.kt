/*
 * Shows one row for each entry in the floor bean's title list, inflating a title-floor item layout
 * per row and filling its main and sub title views from that entry's first_title and second_title.
 * Item count and binding both read floorBean.title directly, so a null bean or a null list gives
 * zero rows.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlanex.store.R
import com.garlanex.store.data.FloorBean

class TitleFloorRecyclerAdapter(val context: Context, val floorBean: FloorBean?) : RecyclerView.Adapter<TitleFloorRecyclerAdapter.Holder>() {
    override fun getItemCount(): Int {
        return if (floorBean != null && floorBean.title != null) floorBean.title!!.size else 0
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (holder.titleView != null)
            holder.titleView!!.text = floorBean?.title?.get(position)?.first_title

        if (holder.subTitleView != null)
            holder.subTitleView!!.text = floorBean?.title?.get(position)?.second_title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleFloorRecyclerAdapter.Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_title_floor_item, parent, false))
    }

    /**
     * The views are looked up once per holder. A layout without one of the ids leaves that field
     * null, and onBindViewHolder then skips it.
     */
    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView? = null
        var subTitleView: TextView? = null

        init {
            titleView = view.findViewById(R.id.tv_main_title)
            subTitleView = view.findViewById(R.id.tv_sub_title)
        }
    }
}
