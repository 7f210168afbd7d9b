/*
 * Offers the same price list in a bottom sheet dialog fragment and passes the chosen row index to
 * a callback. newInstance puts the models into the arguments bundle, onCreate reads them back, and
 * onCreateDialog builds the list inside the sheet. A row tap records its index and dismisses the
 * fragment. onDismiss then calls the listener registered through setOnDismissListener. A dismissal
 * without a row tap reports -1.
 */
package com.garlanex.app.materialstore.purchase

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.templates.PriceModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlanex.app.R

class MaterialsPurchasePriceChooserNew constructor() : BottomSheetDialogFragment(), View.OnClickListener{

    companion object Factory {

        /**
         * The "priceModels" key must match the key that onCreate reads.
         */
        fun newInstance(priceModels: ArrayList<PriceModel>): MaterialsPurchasePriceChooserNew {
            val args = Bundle()
            args.putParcelableArrayList("priceModels", priceModels)
            val fragment = MaterialsPurchasePriceChooserNew()
            fragment.arguments = args
            return fragment
        }
    }
    private var priceModels: ArrayList<PriceModel>? = null
    private var dismissListener: ((Int) -> Unit)? = null

    /**
     * -1 means no row was tapped before the sheet closed.
     */
    private var selectedIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This stays null when the fragment was created without arguments.
        priceModels = arguments?.getParcelableArrayList("priceModels");
    }

    override fun onClick(v: View?) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.popup_risk_options, null) as LinearLayout
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_options)
        recyclerView.layoutManager = LinearLayoutManager(context)
        @Suppress("DEPRECATION")
        val adapter = object : BaseQuickAdapter<PriceModel, BaseViewHolder>(
            R.layout.item_risk_options_popup, priceModels) {
            // Rows are not highlighted here, although a tap still updates the selected flags on
            // the models.
            override fun convert(helper: BaseViewHolder, item: PriceModel?) {
                item?.let { price ->
                    helper.setText(R.id.tv_title, price.name)
                    helper.setText(R.id.tv_price, "${(price.price / 100).toInt()}点券")
                    helper.setText(R.id.tv_desc, price.description)
                }
            }
        }

        // `this` is the fragment, which the listener uses to store the index and dismiss.
        adapter.setOnItemClickListener(PriceItemClickListener(adapter, this));
        recyclerView.adapter = adapter

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Dismissing while allowing state loss still works after the host has saved its state.
            // selectedIndex stays -1, so the listener receives -1.
            dismissAllowingStateLoss()
        }
        dialog.setContentView(contentView)
        val window: Window? = dialog.window
        if (window != null) {
            // design_bottom_sheet is the Material bottom sheet's container. Clearing its
            // background leaves only the inflated layout's own background visible.
            val frameLayout: View = window.findViewById<View>(R.id.design_bottom_sheet)
            frameLayout.background = ColorDrawable(Color.TRANSPARENT)
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This runs for every dismissal, including swipe-down and outside taps, after the dialog has
     * closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(selectedIndex)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnDismissListener(dismissListener: (Int) -> Unit) {
        this.dismissListener = dismissListener
    }


    private class PriceItemClickListener constructor(private val itemAdapter: BaseQuickAdapter<PriceModel, BaseViewHolder>,
                                                     private val fragment: MaterialsPurchasePriceChooserNew) : BaseQuickAdapter.OnItemClickListener {

        /**
         * The index is stored before dismissing so that onDismiss reports this row.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            fragment.selectedIndex = position
            fragment.priceModels?.forEachIndexed { index, priceModel ->
                priceModel.selected = index == position
            }
            itemAdapter.notifyDataSetChanged()
            fragment.dismissAllowingStateLoss()
        }
    }
}
