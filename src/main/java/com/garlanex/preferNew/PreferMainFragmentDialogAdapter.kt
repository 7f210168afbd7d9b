/*
 * Fills each grid cell with one PreferItem: a centre-cropped image loaded from img_url, then its
 * name and desc.
 */
package com.garlanex.preferNew

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferNew.bean.PreferItem

class PreferMainFragmentDialogAdapter :
    BaseQuickAdapter<PreferItem, BaseViewHolder>(R.layout.item_recycle_prefer_main) {
    override fun convert(holder: BaseViewHolder, item: PreferItem) {
        val bg = holder.getView<ImageView>(R.id.iv_bg)
        val name = holder.getView<TextView>(R.id.tv_title)
        val desc = holder.getView<TextView>(R.id.tv_desc)
        // centerCrop fills the ImageView completely, cutting off the edges of images whose shape
        // does not match.
        Glide.with(mContext).load(item.img_url).centerCrop()
            .into(bg)
        name.text = item.name
        desc.text = item.desc
    }
}
