/*
 * Binds each Classify to a recommend tile: Glide loads its image with rounded corners into the
 * tile's ImageView, and the item's name fills the title. After the base binding, onBindViewHolder
 * gives only the first tile a start margin. A null item, or a bind with no context, leaves the
 * tile as it was.
 */
package com.garlanex.store.ui.category

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.classify.Classify

class CategoryRecommendsRecyclerAdapter :
    BaseQuickAdapter<Classify, BaseViewHolder>(R.layout.store_recycler_item_category_recommend) {

    override fun convert(helper: BaseViewHolder, classify: Classify?) {
        if (classify != null) {
            mContext?.let { context ->
                Glide.with(context)
                    .load(classify.imageUrl)
                    // Int.MIN_VALUE keeps the image at its original size
                    .override(Int.MIN_VALUE)
                    .transform(RoundedCorners(mContext.resources.getDimensionPixelSize(R.dimen.sw_px_4)))
                    .into(helper.getView<ImageView>(R.id.iv_recommend))
                helper.setText(R.id.tv_title, classify.name)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.layoutParams.apply {
            if (this is RecyclerView.LayoutParams) {
                // Other positions are set back to 0 because item views are recycled, and a view
                // that last showed position 0 would otherwise keep its margin.
                marginStart = if (position == 0) mContext.resources.getDimensionPixelSize(R.dimen.sw_px_15) else 0
            }
        }
    }
}
