/*
 * Lists share targets from a ShareInfo list, with an icon and a label in each row. A tapped row's
 * ShareInfo goes to the listener set through setOnItemClickListener. The row's views are looked up
 * by id on every bind.
 */
package com.garlanex.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.neteditor.ShareInfo

class PosterShareNewListAdapter(val context: Context,
                                val shareList: List<ShareInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until it is set, so taps before then do nothing.
     */
    private var itemClickListener: OnItemClickListener2?=null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener2) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return shareList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // thumb holds a drawable resource id as decimal text. A null thumb gives 0, and
            // non-numeric text makes parseInt throw NumberFormatException.
            val thumb = shareList[position].thumb
            val source = if (null != thumb) {
                Integer.parseInt(thumb)
            } else {
                0
            }

            val name = shareList[position].content

            // The listener is read when the tap happens, so a listener set after binding still
            // receives clicks.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
                itemClickListener?.onItemClick(shareList[position])
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_image).setImageDrawable(context.resources.getDrawable(source))
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.activity_poster_share_rv_item, null)
        return ViewHolder(view)
    }

    /**
     * Callback for a tapped row, given that row's ShareInfo.
     */
    interface OnItemClickListener2 {
        fun onItemClick(shareInfo: ShareInfo)
    }
}
