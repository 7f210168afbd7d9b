/*
 * Binds each PreferItem to a grid cell. Glide loads img_url, centre-cropped, into the background
 * image, and the name and description fill the two text views. Each call to convert sets all three
 * views for the item at that position.
 */
package com.garlanex.preferNew

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferNew.bean.PreferItem

class PreferMainAdapter : BaseQuickAdapter<PreferItem, BaseViewHolder>(R.layout.item_recycle_prefer_main) {
    override fun convert(holder: BaseViewHolder, item: PreferItem) {
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        Glide.with(mContext).load(item.img_url).centerCrop().into(ivBg)
        tvTitle.text = item.name
        tvDesc.text = item.desc
    }
}
