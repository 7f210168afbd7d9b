/*
 * Binds each row of a font purchase list: the title, the selection box, a Glide-loaded preview,
 * the source text and a price area. The price comes from the purchase's personal or enterprise
 * price list, taken at the index stored for that licence type, so the item's licence flag and
 * index fields decide what the row shows. Clicks on the select box, the risk label and the
 * multi-price label are registered as child clicks, and the adapter's listener handles them.
 */
package com.garlanex.app.materialstore.purchase

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.templates.MaterialPurchaseItem
import com.garlanex.app.R

class FontsPurchaseRecyclerAdapter :
    BaseQuickAdapter<MaterialPurchaseItem, BaseViewHolder>(R.layout.materials_fonts_purchase_item) {

    override fun convert(helper: BaseViewHolder, item: MaterialPurchaseItem?) {
        // A null item, or an adapter with no context yet, leaves the row unbound.
        if (item == null || mContext == null) {
            return
        }
        // The title view is hidden when the title is empty.
        helper.setVisible(com.garlanex.search.R.id.tv_title, item.title.isNotEmpty())
            .setText(com.garlanex.search.R.id.tv_title, item.title)
        val select: View = helper.getView(R.id.iv_select)
        select.isSelected = item.isSelected
        helper.setEnabled(R.id.iv_select, item.isEnabled)

        val bean = item.purchase
        Glide.with(mContext).load(bean.preview).into(helper.getView<ImageView>(R.id.iv_font))
        helper.setText(R.id.tv_from, "来源：${bean.source}")
        helper.addOnClickListener(R.id.iv_select)

        // Price list and chosen index for the current licence type (personal or enterprise)
        val prices = if (bean.personal) {
            // The list for the chosen licence type must be non-null here, or this throws; an index
            // outside that list throws at the lookup below.
            bean.price.person!! to bean.personalPriceIndex
        } else {
            bean.price.enterprise!! to bean.enterprisePriceIndex
        }
        val prices2 = prices.first!![prices.second]

        // A price entry of type none shows only the risk label, which also becomes clickable.
        if ("none" == prices2.type) {
            helper.setVisible(R.id.tv_has_risk, true)
            helper.setVisible(R.id.tv_single_price, false)
            helper.setVisible(R.id.tv_multi_price, false)
            helper.addOnClickListener(R.id.tv_has_risk)
        } else {
            helper.setVisible(R.id.tv_has_risk, false)
            // With more than one price, the label shows the chosen entry's name and its price
            // divided by 100, and tapping it lets the user change the choice. A single price is
            // shown fixed from index 0.
            if (prices.first!!.size != 1) {
                helper.setVisible(R.id.tv_multi_price, true)
                helper.setVisible(R.id.tv_single_price, false)
                helper.setText(R.id.tv_multi_price, prices.first!![prices.second].name + " ¥${prices.first!![prices.second].price / 100}")
                helper.addOnClickListener(R.id.tv_multi_price)
            } else {
                helper.setVisible(R.id.tv_single_price, true)
                helper.setVisible(R.id.tv_multi_price, false)
                helper.setText(R.id.tv_single_price, prices.first!![0].name + " ¥${prices.first!![0].price / 100}")
            }
        }
    }
}
