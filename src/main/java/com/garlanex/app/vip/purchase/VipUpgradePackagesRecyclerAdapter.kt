/*
 * Binds upgrade package items into list cells: selection state, quantity as the title, a styled
 * current price, a struck-through original price and an optional copy line. onCreateDefViewHolder
 * picks the cell width from how many items the adapter holds when the holder is created, so the
 * data should be set before the list lays out its cells.
 */
package com.garlanex.app.vip.purchase

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.R
import com.garlanex.user.data.vip.UpgradePackage

class VipUpgradePackagesRecyclerAdapter : BaseQuickAdapter<UpgradePackage, BaseViewHolder>(R.layout.member_purchase_recycler_item_upgrade_package) {

    override fun convert(helper: BaseViewHolder, up: UpgradePackage?) {
        if (mContext == null || up == null) return
        if (up.selected) {
            helper.itemView.isSelected = true
            helper.setVisible(R.id.iv_status, true)
        } else {
            helper.itemView.isSelected = false
            helper.setVisible(R.id.iv_status, false)
        }

        helper.setText(com.garlanex.search.R.id.tv_title, "${up.quantity}")

        // Prices are divided by 100 before display, here and for the original price below.
        val priceInt = up.price / 100

        val price = SpannableString("$priceInt")
        // Spans start at index 2, leaving the first two characters in the default size and weight.
        price.setSpan(AbsoluteSizeSpan(20, true), 2, price.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        price.setSpan(StyleSpan(Typeface.BOLD),2, price.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.tv_price, price)

        val originalPrice = SpannableString("${up.originalPrice/100}")
        originalPrice.setSpan(StrikethroughSpan(), 2, originalPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.setText(com.garlanex.work.R.id.tv_desc, originalPrice)

        // The copy view is visible only when copyWriting is non-null and non-empty; its text is
        // set either way.
        helper.setVisible(com.garlanex.app.R.id.tv_copy, !(up.copyWriting.isNullOrEmpty()))
        helper.setText(com.garlanex.app.R.id.tv_copy, up.copyWriting)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        val data = getData()
        // With one or two items the cells take fixed dimension widths, sw_px_120 for one and
        // sw_px_110 for two; zero or three or more items fall back to thirds of the screen. The
        // width is set once per holder, so holders already created keep their width if the item
        // count changes later.
        if(data.size == 1 || data.size == 2) {
            val layout = helper.itemView
            val lp = layout.layoutParams
            lp.width = if(data.size == 1) mContext.resources.getDimensionPixelSize(R.dimen.sw_px_120) else mContext.resources.getDimensionPixelSize(R.dimen.sw_px_110)
            helper.itemView.layoutParams = lp
        }else {
            val layout = helper.itemView
            val lp = layout.layoutParams
            val screenWidth = DensityUtil.getScreenWidth(mContext)
            val padding = mContext.resources.getDimensionPixelSize(R.dimen.sw_px_30)

            val width1 = screenWidth - padding
            val margin  = mContext.resources.getDimensionPixelSize(R.dimen.sw_px_7)
            // Same thirds layout as VipPackagesRecyclerAdapter: screen width minus padding and
            // three margins, divided by three.
            val width = (width1 - margin * 3) / 3
            lp.width = width
            helper.itemView.layoutParams = lp
        }



        return helper
    }

}
