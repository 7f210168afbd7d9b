/*
 * Binds each SiteBean to a navigation cell, putting its name in the text view and loading its card
 * image with Glide. Glide shows ic_vip when the load fails.
 */
package com.garlanex.store.ui.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.SiteBean

class NavigatorsNewRecyclerAdapter : BaseQuickAdapter<SiteBean, BaseViewHolder>(R.layout.store_recycler_item_navigation) {

    override fun convert(helper: BaseViewHolder, bean: SiteBean?) {
        if (bean == null) {
            return
        }

        // Glide.with needs a context, so the cell is left unbound while none is attached.
        if (mContext == null) {
            return
        }
        helper.setText(R.id.tv_category, bean.name)
        Glide.with(mContext)
            .load(bean.card)
            .error(R.mipmap.ic_vip)
            .into(helper.getView(R.id.iv_category) as ImageView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
}
