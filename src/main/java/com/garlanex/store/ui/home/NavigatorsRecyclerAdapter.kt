/*
 * Binds each Classify row into store_recycler_item_navigation: the name goes to tv_category and
 * the image URL is loaded into iv_category with Glide. An optional corner badge is shown either as
 * text on a rounded coloured background or as a Glide-loaded image. Each bind past the null check
 * sets which badge view is visible, so a recycled row does not keep the other kind of badge.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.classify.Classify

class NavigatorsRecyclerAdapter : BaseQuickAdapter<Classify, BaseViewHolder>(R.layout.store_recycler_item_navigation) {

    override fun convert(helper: BaseViewHolder, item: Classify?) {
        // Nothing is bound when the item or the adapter's context is missing, because the Glide
        // calls and the dimension lookup below need the context.
        if (item == null || mContext == null) return

        helper.setText(R.id.tv_category, item.name)

        val categoryImage = helper.getView<ImageView>(R.id.iv_category)
        Glide.with(mContext).load(item.imageUrl).into(categoryImage)

        // A badge needs both hasTips and a non-null tips object; otherwise both badge views are
        // hidden at the end.
        if (item.hasTips && item.tips != null) {
            val ivBadge = helper.getView<ImageView>(R.id.iv_badge)
            val tvBadge = helper.getView<TextView>(R.id.tv_badge)
            // Only the type "text" gives a text badge; any other type gives the image badge.
            if (item.tips.type == "text") {
                ivBadge.visibility = View.GONE
                tvBadge.visibility = View.VISIBLE
                item.tips.value?.let { value ->
                    value.bg_color?.let {

                        val radius = mContext.resources.getDimension(R.dimen.sw_px_11) //这就是圆的半径
                        val roundGd = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setColor(Color.parseColor(it))
                            // The eight values are x/y radius pairs for top-left, top-right,
                            // bottom-right and bottom-left, so the bottom-left corner stays
                            // square.
                            cornerRadii = floatArrayOf(
                                    radius, radius, radius, radius, radius, radius,
                                    0f, 0f)
                        }
                        tvBadge.background = roundGd
                    }
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse.
                    tvBadge.setTextColor(Color.parseColor(value.font_color))
                    value.text?.run { tvBadge.text = this }
                }
            } else {
                tvBadge.visibility = View.GONE
                ivBadge.visibility = View.VISIBLE
                item.tips.value?.let {
                    it.url?.run {
                        Glide.with(mContext).load(this).into(ivBadge)
                    }
                }
            }
        } else {
            helper.setVisible(R.id.iv_badge, false)
            helper.setVisible(R.id.tv_badge, false)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
}
