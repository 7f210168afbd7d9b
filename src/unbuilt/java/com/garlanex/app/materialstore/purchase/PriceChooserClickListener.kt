/*
 * Opens a price chooser when a row's multi-price label is clicked, listing that row's personal or
 * enterprise prices. When a price is picked, the chosen index is saved on the item for its current
 * licence type, the row is redrawn, the purchases are refreshed and the new price type is tracked.
 */
package com.garlanex.app.materialstore.purchase

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.router.services.templates.PriceModel
import com.garlanex.app.R

class PriceChooserClickListener(
    private val recyclerAdapter: MaterialsPurchaseRecyclerAdapter,
    private val activity: MaterialsPurchaseActivity
) :
    BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (view.id == R.id.tv_multi_price) {
            // Only tv_multi_price clicks are handled; any other child click does nothing.
            val item = recyclerAdapter.data[position]

            val prices = if (item.personal) {
                item.price.person
            } else {
                item.price.enterprise
            }
            MaterialsPurchaseActivity.trackEvent(activity, "change_copyright_type")

            // The cast throws if the price list is null or is not an ArrayList.
            MaterialsPurchasePriceChooserNew.newInstance(prices as ArrayList<PriceModel>).apply {
                setOnDismissListener { which: Int ->
                    // -1: no price was picked
                    if (which == -1) {
                        return@setOnDismissListener
                    }
                    if (item.personal) {
                        item.personalPriceIndex = which
                    } else {
                        item.enterprisePriceIndex = which
                    }
                    // The index is written before the redraw, so the rebound row reads the new
                    // index.
                    recyclerAdapter.notifyItemChanged(position)
                    MaterialsPurchaseActivity.refreshPurchases(activity)
                    if (item.personal) {
                        // Logs change_to_ followed by the picked entry's type; for example, an
                        // entry of type none gives change_to_none.
                        MaterialsPurchaseActivity.trackEvent(activity, "change_to_" + item.price.person?.get(which)?.type)
                    } else {
                        MaterialsPurchaseActivity.trackEvent(activity, "change_to_" + item.price.enterprise?.get(which)?.type)
                    }
                }
            }.show(activity.supportFragmentManager, "")
        }
    }
}
