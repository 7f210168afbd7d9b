/*
 * Shows a bottom-anchored purchase summary for a team VIP order, built from a PriceDetailModel
 * passed in the fragment arguments. onCreate restores the model, and onStart makes the window
 * transparent, full width and pinned to the bottom. onViewCreated converts amounts held in
 * hundredths into two-decimal strings and fills each row. It also shows or hides the optional
 * duration row and reveals the discount rows. Tapping buy posts a VipBuyEvent on the shared
 * EventBus and then closes the dialog, leaving the purchase to whatever listens for that event.
 */
package com.garlanex.app.vip.team

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.vip.team.data.PriceDetailModel
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseDialogFragment
import java.math.BigDecimal

class PriceDetailDialogFragment : BaseDialogFragment(R.layout.vip_price_detail_dialog_fragment, false) {

    companion object {
        private const val argPriceDetailModelKey = "arg_price_detail_model"

        fun newInstance(
                priceDetailModel: PriceDetailModel
        ): PriceDetailDialogFragment {
            return PriceDetailDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(argPriceDetailModelKey, priceDetailModel)
                        }
                    }
        }
    }

    private lateinit var priceDetailModel: PriceDetailModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was not created through newInstance, so every later read of
        // priceDetailModel can assume it is set.
        priceDetailModel = requireNotNull(arguments?.getParcelable<PriceDetailModel>(argPriceDetailModelKey))
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The attributes are copied out, edited and assigned back, because the window only
            // applies layout changes when its attributes are set again.
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prices are given in hundredths and shown with two decimals
        val updateRxPrice = (priceDetailModel.payPrice / 100.0).toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
        val totalPrice = (priceDetailModel.totalPrice / 100.0).toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
        val upgradeRxPriceSb = SpannableStringBuilder("¥$updateRxPrice")
        // The span starts at index 1 so the ¥ sign keeps its normal size and only the digits grow
        // to 20dp. For "¥123.45" it covers indices 1 to 7.
        upgradeRxPriceSb.setSpan(
                AbsoluteSizeSpan(20, true),
                1,
                upgradeRxPriceSb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_price).apply {
            text = upgradeRxPriceSb
        }

        // The same spanned pay price is shown both in the header and beside the pay button.
        requireView().findViewById<TextView>(R.id.tv_price_to_pay).apply {
            text = upgradeRxPriceSb
        }

        requireView().findViewById<TextView>(R.id.tv_vip_type).apply {
            text = priceDetailModel.vipType
        }

        if (priceDetailModel.isAppendMember) {
            requireView().findViewById<TextView>(R.id.tv_seat_num).apply {
                // For an added-members order, seatNum 10 and appendNum 3 give "10人（新增3人）", while
                // other orders show only "10人".
                text = "${priceDetailModel.seatNum}人（新增${priceDetailModel.appendNum}人）"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_seat_num).apply {
                text = "${priceDetailModel.seatNum}人"
            }
        }

        // An empty duration hides the whole row, not just its text.
        if (priceDetailModel.duration.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_duration).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_duration).apply {
                text = priceDetailModel.duration
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_duration).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_end_date).apply {
            text = priceDetailModel.endDate
        }

        requireView().findViewById<TextView>(R.id.tv_total_price).apply {
            text = "¥ $totalPrice"
        }

        // There is no else branch, so when hasDiscount is false the discount rows keep whatever
        // visibility the layout declares.
        if (priceDetailModel.hasDiscount) {
            requireView().findViewById<RelativeLayout>(R.id.rl_discount1).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.rl_discount2).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_discount3).visibility = View.VISIBLE

            val discountPrice = (priceDetailModel.discountPrice / 100.0).toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
            requireView().findViewById<TextView>(R.id.tv_discount_price).apply {
                // Uses the same hundredths-to-two-decimals conversion as above, shown as a
                // deduction, so discountPrice 2000 reads "- ¥20.00".
                text = "- ¥$discountPrice"
            }

            requireView().findViewById<TextView>(R.id.tv_current_vip).apply {
                text = "${priceDetailModel.currentVipName}可抵扣："
            }

            requireView().findViewById<TextView>(R.id.tv_discount_time).apply {
                text = priceDetailModel.discountTime
            }

            requireView().findViewById<TextView>(R.id.tv_current_end_date).apply {
                text = priceDetailModel.currentEndDate
            }
        }

        requireView().findViewById<TextView>(R.id.tv_price_detail).apply {
            setOnClickListener {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_buy).apply {
            setOnClickListener {
                // The event is posted before dismiss, so listeners receive it while this dialog is
                // still attached.
                EventBus.getInstance().post(VipBuyEvent())
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
