/*
 * Binds each second-level industry entry to the shared preference item layout, loading its icon
 * with Glide into the image view and its name into the text view.
 */
package com.garlanex.preferences.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferences.R
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel

class Industry2RecyclerAdapter :
        BaseQuickAdapter<SecondaryIndustryModel.SecondaryIndustry, BaseViewHolder>(R.layout.preferences_item_pref) {
    override fun convert(helper: BaseViewHolder, second: SecondaryIndustryModel.SecondaryIndustry?) {
        // A null item or a missing adapter context leaves the row unbound.
        second?.let {
            mContext?.let { context ->
                val width = context.resources.getDimensionPixelSize(R.dimen.sw_px_4)
                // The same placeholder shows while loading and when loading fails; dontAnimate
                // turns off Glide's transition.
                Glide.with(context).load(second.icon).transform(RoundedCorners(width)).placeholder(R.drawable.preferences_ic_placeholder).error(R.drawable.preferences_ic_placeholder).dontAnimate().into(helper.getView<ImageView>(R.id.iv_pref))
                helper.setText(R.id.tv_pref, second.name)
            }
        }
    }
}
