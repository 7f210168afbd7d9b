/*
 * Binds ResourceDataCotnent items into navigation cells: the name as fixed-size, fixed-colour
 * text, the image loaded by Glide with ic_vip as the error fallback, and optionally a fixed
 * container width.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent

class GoldResourceRecyclerAdapter(val itemWidth:Int = 0) : BaseQuickAdapter<ResourceDataCotnent, BaseViewHolder>(R.layout.store_recycler_item_navigation) {
    override fun convert(helper: BaseViewHolder, cotnent: ResourceDataCotnent?) {
        // A null item returns early, so the recycled cell keeps whatever it showed before.
        if (cotnent ==  null){
            return
        }
        // Nothing is bound while the adapter has no context.
        mContext?.let {
            helper.setText(R.id.tv_category,cotnent.name)
            helper.getView<TextView>(R.id.tv_category).textSize = 14f
            helper.getView<TextView>(R.id.tv_category).setTextColor(Color.parseColor("#CC01070D"))

            // The default itemWidth of 0 keeps the layout's own width; any other value is written
            // straight into the container's layout params.
            if (itemWidth!=0){
                val view : ConstraintLayout = helper.getView(R.id.cl_container)
                view.layoutParams.width = itemWidth
            }

            mContext.run {
                Glide.with(mContext).load(cotnent.image)
                        .error(R.mipmap.ic_vip)
                        .into(helper.getView<ImageView>(R.id.iv_category))
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
}
