/*
 * Binds VIP package items into list cells and sizes each cell so three fit across the screen.
 * convert marks the selected package, shows its name and builds a per-unit price from either the
 * contract or the regular values. onCreateDefViewHolder sets the cell width once, when each holder
 * is created.
 */
package com.garlanex.app.vip.purchase

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.R
import com.garlanex.user.data.vip.VipPackage

class VipPackagesRecyclerAdapter : BaseQuickAdapter<VipPackage, BaseViewHolder>(R.layout.member_purchase_recycler_item_package) {

    override fun convert(helper: BaseViewHolder, vp: VipPackage?) {
        if (mContext == null || vp == null) return
        if (vp.selected) {
            helper.itemView.isSelected = true
            helper.setVisible(R.id.iv_status, true)
        } else {
            helper.itemView.isSelected = false
            helper.setVisible(R.id.iv_status, false)
        }
        helper.setText(com.garlanex.search.R.id.tv_title, vp.name)
        // Contract packages use contract price and contract quantity, others use total and
        // quantity, so both values always come from the same mode.
        val pricePerHundred = if (vp.canContract) vp.contractPrice else vp.total
        val qty = if (vp.canContract) vp.contractQuantity else vp.quantity

        val price = pricePerHundred / 100
        // Dividing by at least 1 avoids division by zero when quantity is 0; e.g. contractPrice
        // 3000 with contractQuantity 3 gives price 30 and fen 10.
        val fen = price / Math.max( qty, 1)

        val price1 = SpannableStringBuilder("$fen")
        // Size and bold spans start at index 1, so the first character keeps the default style.
        price1.setSpan(AbsoluteSizeSpan(28, true), 1, price1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        price1.setSpan(StyleSpan(Typeface.BOLD), 1, price1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        price1.append("")

        helper.setText(R.id.tv_price, price1)
        helper.setText(com.garlanex.work.R.id.tv_desc, "${price}")
    }




    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        val layout = helper.itemView
        val lp = layout.layoutParams
        val screenWidth = DensityUtil.getScreenWidth(mContext)
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.sw_px_30)

        val width1 = screenWidth - padding
        val margin  = mContext.resources.getDimensionPixelSize(R.dimen.sw_px_7)
        // Three cells and three margins share the screen width minus padding; e.g. width 1080,
        // padding 60, margin 14 gives (1020 - 42) / 3 = 326 px.
        val width = (width1 - margin * 3) / 3
        lp.width = width
        helper.itemView.layoutParams = lp

        return helper
    }

}
