/*
 * Shows a price list for a material in a popup anchored below a view and reports the chosen row to
 * a subclass. The popup, its list adapter and the click handling are built once, when the object
 * is constructed. The adapter holds the same priceModels list whose selected flags show and the
 * click listener rewrite, so both steps change which row is highlighted. The dismiss listener is
 * the only place where onItemSelected is called, so every way of closing the popup reports
 * selectedIndex.
 */
package com.garlanex.app.materialstore.purchase

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.templates.PriceModel
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.app.R

abstract class MaterialsPurchasePriceChooser(context: Context,
                                             private val shadowView: View,
                                             private val priceModels: List<PriceModel>) {

    /**
     * Inside let, `this` is the enclosing chooser, so the click listener gets the chooser itself
     * and can reach its private state.
     */
    private val popupWindow: PopupWindow = (View.inflate(context, R.layout.popup_risk_options, null) as LinearLayout).let { contentView ->
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_options)
        val window = PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(context)
        @Suppress("DEPRECATION")
        val adapter = object : BaseQuickAdapter<PriceModel, BaseViewHolder>(
                R.layout.item_risk_options_popup, priceModels) {
            override fun convert(helper: BaseViewHolder, item: PriceModel?) {
                item?.let { price ->
                    helper.setText(R.id.tv_title, price.name)
                    // A price of 1999 shows as 19 because the fraction is dropped.
                    helper.setText(R.id.tv_price, "${(price.price / 100).toInt()}点券")
                    helper.setText(R.id.tv_desc, price.description)
                    // Only the row whose selected flag is set gets the tinted background, and
                    // every other row is reset to white because rows are recycled.
                    if (price.selected) {
                        helper.itemView.setBackgroundColor(Color.parseColor("#F6F8F9"))
                    } else {
                        helper.itemView.setBackgroundColor(Color.WHITE)
                    }
                }
            }
        }

        adapter.setOnItemClickListener(PriceItemClickListener(adapter, this));
        recyclerView.adapter = adapter

        // Outside touches and focus let a tap outside the popup, or the back key, close it, which
        // also runs the dismiss listener below.
        window.isOutsideTouchable = true
        window.isFocusable = true
        // This runs for item taps, cancel and outside taps. After cancel it reports the position
        // last given to show, because no row tap changed selectedIndex.
        window.setOnDismissListener {
            shadowView.visibility = View.GONE
            onItemSelected(selectedIndex)
        }

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            window.dismiss()
        }

        window
    }

    /**
     * Used only after construction, when the dismiss listener or show reads it.
     */
    private var selectedIndex = 0

    fun show(anchor: View, position: Int) {
        // The position is recorded even when the popup is already open, so the value reported at
        // dismissal follows the latest call.
        selectedIndex = position
        if (popupWindow.isShowing) {
            return
        }
        // Exactly one model is marked selected. A position outside 0 until the list size leaves
        // none marked.
        priceModels.forEachIndexed { index, priceModel ->
            priceModel.selected = index == position
        }

        val contentView = popupWindow.contentView
        // Shifts the popup 110dp to the left of the anchor's left edge.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dp2px(contentView.context, 110f), 0)
        // The shadow appears 200ms later, and only if the popup is still open. A dismissal within
        // that delay never shows it, and dismissal hides it otherwise.
        shadowView.postDelayed({
            run {
                if (popupWindow.isShowing) {
                    shadowView.visibility = View.VISIBLE
                }
            }
        }, 200)
    }

    abstract fun onItemSelected(position: Int)

    private class PriceItemClickListener constructor(private val itemAdapter: BaseQuickAdapter<PriceModel, BaseViewHolder>,
                                                     private val chooser: MaterialsPurchasePriceChooser) : BaseQuickAdapter.OnItemClickListener {

        // Records the tapped row, moves the highlight, then dismisses, which makes the dismiss
        // listener deliver this position.
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            chooser.selectedIndex = position
            chooser.priceModels.forEachIndexed { index, priceModel ->
                priceModel.selected = index == position
            }
            itemAdapter.notifyDataSetChanged()
            chooser.popupWindow.dismiss()
        }
    }
}
