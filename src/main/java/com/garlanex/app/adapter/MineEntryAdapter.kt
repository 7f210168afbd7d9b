/*
 * Shows a list of Bean entries as rows, each with a title from a string resource and a cover image
 * that Glide loads from a drawable resource. Callers hand over the list with setData and register
 * callbacks. onBindViewHolder fills each row and wires the row container's click to onItemClick
 * with the item and its position.
 */
package com.garlanex.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlanex.app.R

class MineEntryAdapter : RecyclerView.Adapter<MineEntryAdapter.ViewHolder>() {

    /**
     * Null until setData is called, so getItemCount reports 0 rows before then.
     */
    private var items: ArrayList<Bean>? = null

    private var onItemClick: ((Bean, position: Int) -> Unit)? = null

    /**
     * Invoked from onBindViewHolder with the position and item each time a row is bound.
     */
    var onItemLongClick: ((position: Int, item: Bean) -> Unit)? = null

    /**
     * Keeps the caller's list itself, not a copy.
     */
    fun setData(list: ArrayList<Bean>) {
        items = list
    }

    fun setOnItemClickListener(block: (Bean, position: Int) -> Unit) {
        onItemClick = block
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_mine_entry, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        val context = holder.titleView?.context
        if (item != null) {
            onItemLongClick?.invoke(position, item)
            if (context != null) {
                // item.content is a string resource id, resolved through the row's context.
                holder.titleView?.text = context.getString(item.content)
                holder.coverView?.let { coverView ->
                    Glide.with(context)
                            .load(item.drawable)
                            .centerCrop()
                            .into(coverView)
                }
            }
            (holder.titleView?.parent as ConstraintLayout).setOnClickListener {
                // The position is the one captured when this row was bound.
                onItemClick?.invoke(item, position)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView? = view.findViewById(R.id.tv_content)
        var coverView: ImageView? = view.findViewById(R.id.iv_cover)
    }

    /**
     * @property content 文字标题
     * @property drawable 图片icon
     */
    data class Bean(
      val id: Int = -1,
      val content: Int,
      val drawable: Int = -1,
      var objectType: String = "",
      var objectInsId: String = "",
      var objectEventId: String = ""
    )

}
