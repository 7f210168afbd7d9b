/*
 * Binds each top-level industry to the same item layout as the second-level list, with a rounded
 * Glide icon and the industry name.
 */
package com.garlanex.preferences.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferences.R
import com.garlanex.preferences.domain.bean.PrimaryIndustry

class IndustryRecyclerAdapter : BaseQuickAdapter<PrimaryIndustry, BaseViewHolder>(R.layout.preferences_item_pref) {

    override fun convert(helper: BaseViewHolder, item: PrimaryIndustry?) {
        // Early returns replace nested lets: a null item or missing context skips binding the row.
        item ?: return
        val context = mContext ?: return
        // The corner radius comes from the dimension resource in pixels, and one placeholder
        // serves for both loading and error.
        Glide.with(context)
                .load(item.icon)
                .transform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.sw_px_4)))
                .placeholder(R.drawable.preferences_ic_placeholder)
                .error(R.drawable.preferences_ic_placeholder)
                .dontAnimate()
                .into(helper.getView<ImageView>(R.id.iv_pref))
        Glide.with(mContext)
        helper.setText(R.id.tv_pref, item.name)
    }

}
