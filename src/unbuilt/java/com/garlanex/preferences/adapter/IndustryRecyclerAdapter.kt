package com.garlanex.preferences.adapter

import android.widget.ImageView
import com.bumptech.glide.c
import com.bumptech.glide.load.resource.bitmap.b0
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferences.R
import com.garlanex.preferences.domain.bean.PrimaryIndustry

class IndustryRecyclerAdapter : BaseQuickAdapter<PrimaryIndustry, BaseViewHolder>(R.layout.preferences_item_pref) {

    override fun convert(helper: BaseViewHolder, item: PrimaryIndustry?) {
        // A null item or a null mContext returns early, leaving both iv_pref and tv_pref unset.
        item ?: return
        val context = mContext ?: return
        // Loads item.icon into iv_pref, using the same placeholder drawable for both calls and
        // sw_px_4 converted to pixels.
        c.e(context)
                .a(item.icon)
                .b(b0(context.resources.getDimensionPixelSize(R.dimen.sw_px_4)))
                .e(R.drawable.preferences_ic_placeholder)
                .b(R.drawable.preferences_ic_placeholder)
                .f()
                .a(helper.getView<ImageView>(R.id.iv_pref))
        c.e(mContext)
        helper.setText(R.id.tv_pref, item.name)
    }

}
