/*
 * Binds each PreferItem into a grid cell sized from the screen width, with a cover image loaded by
 * Glide and a title. When the item has a description, the title gets a second, smaller line.
 */
package com.garlanex.preferNew

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.preferNew.bean.PreferItem

class PreferSubAdapter :
    BaseQuickAdapter<PreferItem, BaseViewHolder>(R.layout.item_recycle_prefer_sub) {
    override fun convert(holder: BaseViewHolder, item: PreferItem) {
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        //设置item的宽高
        val itemWidth = (((DimenUtil.getScreenWidth(mContext)) - DimenUtil.dp2px(56)) / 3).toFloat()
        val lp = holder.itemView.layoutParams
        lp.width = itemWidth.toInt()
        val itemHeight = (itemWidth * 6) / 11f
        lp.height = itemHeight.toInt()
        holder.itemView.layoutParams = lp
        //封面
        Glide.with(mContext)
            .load(item.img_url)
            .centerCrop()
            .into(ivBg)

        //标题
        if (item.desc.isNotEmpty()) {
            // Both spans start at name.length, which is the newline, so they cover the newline and
            // desc and leave the name in the TextView's own style. The size 10 is in dp because
            // the second argument is true.
            val sb = SpannableString("${item.name}\n${item.desc}");
            // 描述部分使用常规字重
            sb.setSpan(
                StyleSpan(Typeface.NORMAL),
                item.name.length,
                sb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            //设置字体大小
            sb.setSpan(
                AbsoluteSizeSpan(10, true),
                item.name.length,
                sb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvTitle.text = sb
        } else {
            tvTitle.text = item.name
        }
    }
}
