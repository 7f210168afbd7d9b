/*
 * Binds each MaterialPurchase to a row showing its preview, name, type, source, licence purpose
 * and one price in 点券. The personal flag picks the personal or enterprise price list and its
 * stored index. That list's size decides whether the selectable multi-price label or the fixed
 * single-price label is shown. Only the multi-price label is registered as a child click target.
 */
package com.garlanex.app.materialstore.purchase

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.templates.PriceModel
import com.garlanex.app.R

class OldMaterialsPurchaseRecyclerAdapter :
        BaseQuickAdapter<MaterialPurchase, BaseViewHolder>(R.layout.old_materials_purchase_recycler_item) {

    override fun convert(helper: BaseViewHolder, item: MaterialPurchase?) {
        // Nothing is bound while the adapter has no context or the item is null.
        mContext?.let {
            item?.apply {

                // The corner radius comes from a dimension resource, so it scales with screen
                // density.
                Glide.with(mContext)
                        .load(item.preview)
                        .transform(RoundedCorners(it.resources.getDimensionPixelSize(R.dimen.sw_px_3)))
                        .into(helper.getView<ImageView>(R.id.iv_material));
                helper.setText(R.id.tv_title, item.name)
                helper.setText(R.id.tv_type, item.type_name)
                helper.setText(R.id.tv_source, item.source.toString())
                val priceT: List<PriceModel>
                val priceIndex: Int;
                // Personal items read price.person with personalPriceIndex; all others read
                // price.enterprise with enterprisePriceIndex. The `!!` throws if the chosen list
                // is null.
                if (item.personal) {
                    priceT = item.price.person!!
                    priceIndex = item.personalPriceIndex;
                    helper.setText(R.id.tv_purpose, "个人")
                } else {
                    priceT = item.price.enterprise!!
                    priceIndex = item.enterprisePriceIndex;
                    helper.setText(R.id.tv_purpose, "商业")
                }
                // Any size other than one, empty included, takes the multi-price branch and shows
                // the entry at the stored index.
                if (priceT.size != 1) {
                    helper.setVisible(R.id.tv_multi_price, true);
                    helper.setVisible(R.id.tv_single_price, false);
                    priceT[priceIndex].let {
                        helper.setText(R.id.tv_multi_price, it.name + "")
                        // Stored prices are divided by 100 and truncated, so a price of 1999 shows
                        // as "19 点券".
                        helper.setText(R.id.tv_price, (it.price / 100).toInt().toString() + " 点券")
                    }
                    // Taps on this label reach the adapter's item-child click listener, where
                    // another price can be chosen.
                    helper.addOnClickListener(R.id.tv_multi_price)
                } else {
                    // With exactly one option, the stored index is ignored and entry 0 is shown
                    // without a click listener.
                    helper.setVisible(R.id.tv_single_price, true);
                    helper.setVisible(R.id.tv_multi_price, false);
                    priceT[0].let {
                        helper.setText(R.id.tv_single_price, it.name + "")
                        helper.setText(R.id.tv_price, (it.price / 100).toInt().toString() + " 点券")
                    }
                }
            }
        }
    }
}
