/*
 * Loads each Recommend's image into its row with Glide and gives only the first row a start
 * margin.
 */
package com.garlanex.store.ui

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.Recommend

/**
 * 推荐列表图片
 */

class RecommendsRecyclerAdapter : BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.store_recycler_item_recommend) {

    override fun convert(helper: BaseViewHolder, t: Recommend?) {
        // Null items, or no context yet, leave the image view as it was.
        if (null != t && null != mContext) {
            Glide.with(mContext).load(t.imageUrl)
                    .into(helper.getView<ImageView>(R.id.iv_recommend))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
        // Rows other than the first get an explicit 0 because views are recycled, and a view that
        // once showed position 0 would otherwise keep its margin.
        layoutParams?.marginStart = if (position == 0) mContext.resources.getDimensionPixelSize(R.dimen.sw_px_15) else 0
    }
}
