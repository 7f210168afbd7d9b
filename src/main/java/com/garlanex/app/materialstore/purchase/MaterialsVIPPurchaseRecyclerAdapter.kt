/*
 * Shows VIP purchase rows, each with a left icon, a content text and a price text taken from the
 * VIPPurchaseRecyclerEntity at the same position. The adapter keeps the passed list itself, so its
 * size sets the row count.
 */
package com.garlanex.app.materialstore.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlanex.app.R

class MaterialsVIPPurchaseRecyclerAdapter(val context: Context,
                                          val list: ArrayList<VIPPurchaseRecyclerEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // Holders only come from onCreateViewHolder, so this check always passes here.
        if (holder is ViewHolder) {
            holder.itemView.findViewById<ImageView>(R.id.iv_left_icon).setImageDrawable(context.resources.getDrawable(item.drawableId))
            holder.itemView.findViewById<TextView>(R.id.tv_content).setText(item.content)
            holder.itemView.findViewById<TextView>(R.id.tv_right).setText(item.price)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false lets RecyclerView attach the row itself while parent still supplies layout
        // params.
        val view = LayoutInflater.from(context).inflate(R.layout.materials_vip_purchase_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * 价格 默认免费
     */
    data class VIPPurchaseRecyclerEntity(var drawableId: Int = 0, var content: String = "", var price: String = "免费")

    /**
     * Holds no view references, so each bind looks its three views up again with findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
