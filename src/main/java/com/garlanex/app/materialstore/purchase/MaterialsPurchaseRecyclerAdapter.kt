/*
 * Binds each material purchase row. It loads the preview image with Glide, then sets the name,
 * type, source and a purpose label. The price comes from either the personal or the enterprise
 * price list, chosen by the item's personal flag and the index stored for that list. When the list
 * has more than one entry, the row registers tv_multi_price as a child click target, so the
 * adapter's child-click listener receives taps on it.
 */
package com.garlanex.app.materialstore.purchase

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.templates.PriceModel
import com.garlanex.app.R

class MaterialsPurchaseRecyclerAdapter : BaseQuickAdapter<MaterialPurchase, BaseViewHolder>(R.layout.materials_purchase_recycler_item) {

    override fun convert(helper: BaseViewHolder, item: MaterialPurchase?) {

        // Without an attached context, nothing in the row is bound.
        mContext?.let { context ->
            item?.let { materialPurchase ->
                helper.getView<ImageView>(R.id.iv_material).scaleType = ImageView.ScaleType.CENTER_INSIDE
                Glide.with(context)
                    .load(materialPurchase.preview)
                    .transform(CenterInside())
                    .into(helper.getView<ImageView>(R.id.iv_material))

                helper.setText(R.id.tv_title, materialPurchase.name)

                helper.setText(R.id.tv_type, materialPurchase.type_name)

                helper.setText(R.id.tv_source, materialPurchase.source.toString())

                "" + (itemCount).toString()
                "" + (helper.adapterPosition).toString()
                val priceModels: List<PriceModel>
                var index: Int

                // The personal flag picks the list, the stored index and the label. `!!` throws if
                // the chosen list is null.
                if (materialPurchase.personal) {
                    priceModels = materialPurchase.price.person!!
                    index = materialPurchase.personalPriceIndex
                    helper.setText(R.id.tv_purpose, "个人")

                }else
                {
                    priceModels = materialPurchase.price.enterprise!!
                    index = materialPurchase.enterprisePriceIndex
                    helper.setText(R.id.tv_purpose, "商业")
                }

                var flag  = index
                // The visibility of both price views is reset on every bind, so a recycled row
                // does not keep an earlier row's state.
                helper.setVisible(R.id.tv_single_price, true)
                val tvMultiPrice = helper.getView<View>(R.id.tv_multi_price)
                tvMultiPrice.visibility = View.GONE
                // An empty list also takes this branch, so the list must contain the stored index.
                // For a list of three with index 2, the third entry's name and price are shown.
                if (priceModels.size != 1) {
                    val model = priceModels[flag]
                    helper.setText(R.id.tv_single_price, model.name.toString())
                    // A price of 1999 shows as 19 with the unit suffix appended.
                    helper.setText(R.id.tv_price, "${(model.price / 100).toInt()} 点券")
                    helper.addOnClickListener(R.id.tv_multi_price)
                } else {
                    // With exactly one price, entry 0 is shown whatever the stored index is, and
                    // no click target is registered.
                    val model = priceModels[0]
                    helper.setText(R.id.tv_single_price, model.name.toString())
                    helper.setText(R.id.tv_price, "${(model.price / 100).toInt()} 点券")
                }
            }

        }

    }
}
