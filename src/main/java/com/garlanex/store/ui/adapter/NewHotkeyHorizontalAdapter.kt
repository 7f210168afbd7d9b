/*
 * Renders hot words as tappable chips in a horizontal list, with selection keyed by filter_id.
 * Each HotWordMetaBean in the shared list carries its own selected flag, and binding reads that
 * flag to choose the text colour, background and boldness. A tap updates the flags, restyles the
 * tapped chip at once, reports its position through block, and then rebinds the list so the other
 * chips lose their highlight.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.HotWordMetaBean

class NewHotkeyHorizontalAdapter(
    val context: Context,
    val list: List<HotWordMetaBean>,
    val block:(position:Int) -> Unit
) : RecyclerView.Adapter<NewHotkeyHorizontalAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = list[position].hot_word
        // Every chip gets sw_px_12 on the left, and only the last chip also gets it on the right.
        // With a single item, position 0 takes the first branch, so that item gets no right
        // padding.
        if (position == 0){
            holder.itemView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12),0,0,0)
        }else if (position == itemCount-1){
            holder.itemView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12),0,context.resources.getDimensionPixelOffset(R.dimen.sw_px_12),0)
        }else{
            holder.itemView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12),0,0,0)
        }
        // The same styling runs on bind and again right after a tap, before the full rebind.
        val reFreshStatus = {
            if (list[position].selected){
                holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(Color.WHITE)
                holder.itemView.findViewById<TextView>(R.id.tv_content).background = context.resources.getDrawable(R.drawable.store_shape_bg_blue_6)
                holder.itemView.findViewById<TextView>(R.id.tv_content).paint.isFakeBoldText = true
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(Color.parseColor("#001D66"))
                holder.itemView.findViewById<TextView>(R.id.tv_content).background = context.resources.getDrawable(R.drawable.shape_bg_light_blue_6)
                holder.itemView.findViewById<TextView>(R.id.tv_content).paint.isFakeBoldText = false
            }
        }
        // Selection matches on filter_id, so every bean sharing the tapped filter_id becomes
        // selected.
        holder.itemView.findViewById<TextView>(R.id.tv_content).setOnClickListener{
            list.forEach {
                it.selected = it.filter_id == list[position].filter_id
            }
            reFreshStatus()
            block(position)
            notifyDataSetChanged()
        }
        reFreshStatus()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Because the parent passed here is null, the root's layout_ attributes in the XML are not
        // applied, and RecyclerView supplies default layout params instead.
        val view = LayoutInflater.from(context).inflate(R.layout.store_new_hotkey_item_adaoter_new,null,false)
        return ViewHolder(view)
    }
    /**
     * No views are cached; onBindViewHolder looks up tv_content through itemView on each use.
     */
    class ViewHolder(view:View):RecyclerView.ViewHolder(view)
}
