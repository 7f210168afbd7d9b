/*
 * Shows a bottom sheet where the user picks balance, WeChat or Alipay to pay for a list of
 * MaterialPurchase items. newInstance packs the work, template, price, balance and items into
 * arguments, and onCreate unpacks them and builds a PurchasePresenter with this fragment as its
 * view. onCreateDialog inflates one of two layouts and wires the payment rows to one shared
 * listener, and onActivityCreated then fills in the balance row. Each row tap logs a pay_click
 * event and hands the chosen PayType to the presenter, which calls back through showDialog,
 * hideDialog and close.
 */
package com.garlanex.app.materialstore.purchase

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.router.services.templates.MaterialPurchase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlanex.app.R
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository
import com.garlanex.app.store.util.PayChannel
import com.garlanex.app.store.util.PayType
import com.garlanex.app.ui.own.RechargeActivity
import com.garlanex.app.util.LoadingDialog
import com.common.base.log.EventTracker
import kotlin.properties.Delegates
import org.json.JSONObject

/**
 * 选择购买方式弹窗
 */
class PurchaseWaysDialogFragment : BottomSheetDialogFragment(), MaterialsPurchaseView {
    /**
     * Set only from arguments in onCreate. Reading it before then throws, because
     * Delegates.notNull has no default value.
     */
    private var workId: String by Delegates.notNull()
    private var templateId: String? = null
    private var templateName: String? = null
    private var firstTemplate: String? = null
    private var secondTemplate: String? = null

    private var mMaterialPurchases: ArrayList<MaterialPurchase> by Delegates.notNull()

    private var loadingDialog: LoadingDialog? = null

    /**
     * Whole-number price used for the balance comparisons in onActivityCreated and the click
     * listener.
     */
    private var price: Int = 0
    private var priceAmount: Float = 0f
    private var balance: Float = 0.toFloat()

    private var rechargeText: TextView? = null
    private var balanceText: TextView? = null
    private var balanceLayout: LinearLayout? = null
    private var presenter: PurchasePresenter? = null
    /**
     * Passed to the presenter when onCreate builds it, again on every pay call, and checked by
     * close(), so it must be set before the fragment is created.
     */
    var payScene = "copyright_pay_direct_buy"
    /**
     * Run by close() instead of finishing the activity, and only when payScene is "new_editor".
     */
    var closeCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The price arrives as a Float and is cut to an Int here, so 9.9 becomes 9. The
            // balance checks use this whole number; priceAmount keeps the exact value for the
            // tracked payAmount.
            priceAmount = getFloat(ARG_PRICE, 0f)
            price = priceAmount.toInt()
            // No default is given, so a missing balance reads as 0f, which leaves the balance row
            // untouched in onActivityCreated.
            balance = getFloat(ARG_BALANCE)
            // The materials and the work id are required. A missing entry throws
            // IllegalArgumentException here rather than failing later at pay time.
            mMaterialPurchases = requireNotNull(getParcelableArrayList<MaterialPurchase>(ARG_MATERIALS))
            workId = requireNotNull(getString(ARG_WORK))
            templateId = getString(ARG_WORK_id)
            templateName = getString(ARG_WORK_name)
            firstTemplate = getString(ARG_WORK_one)
            secondTemplate = getString(ARG_WORK_tow)
        } ?: dismiss()

        loadingDialog = LoadingDialog(context)

        // The presenter holds this fragment as its view so it can call back into showDialog,
        // hideDialog and close.
        presenter = PurchasePresenter(requireActivity(), MaterialsPurchaseRepository.newInstance(), payScene).apply {
            view = this@PurchaseWaysDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The stored flag picks the layout: true inflates dialog_fragment_buy_way_2, and false or
        // never set inflates dialog_fragment_buy_way. Both layouts must contain every id looked up
        // below.
        val layoutView: View = if (SPUtils.getInstance().getBoolean("template_pay_order_alipay_first")) {
            View.inflate(context, R.layout.dialog_fragment_buy_way_2, null)
        } else {
            View.inflate(context, R.layout.dialog_fragment_buy_way, null)
        }
        layoutView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        layoutView.findViewById<LinearLayout>(R.id.ll_balance_pay).setOnClickListener(clickListener)
        // Kept in a field so onActivityCreated can reveal it once the balance is known.
        balanceLayout = layoutView.findViewById<LinearLayout>(R.id.ll_balance_pay).apply {
            setOnClickListener(clickListener)
        }
        layoutView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener(clickListener)
        layoutView.findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener(clickListener)

        balanceText = layoutView.findViewById(R.id.tv_balance)
        rechargeText = layoutView.findViewById(R.id.tv_charge_balance)

        bottomSheetDialog.setContentView(layoutView)
        // Replaces the sheet container's default background with a transparent one, so only the
        // inflated layout's own background is drawn.
        bottomSheetDialog.window?.run {
            findViewById<View>(R.id.design_bottom_sheet).background = ColorDrawable(Color.TRANSPARENT)
        }
        return bottomSheetDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 余额不为0时展示余额，余额不足时展示充值入口
        if (balance > 0) {
            balanceLayout?.visibility = View.VISIBLE
            balanceText?.text = "（剩余¥$balance）"
            if (balance < price) {
                rechargeText?.visibility = View.VISIBLE
                rechargeText?.setOnClickListener {
                    // The sheet closes as the recharge screen opens, rather than waiting for the
                    // recharge to finish.
                    RechargeActivity.open(activity, PayChannel.RECHARGE)
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Any later showDialog or hideDialog call from the presenter then does nothing.
        loadingDialog = null
        super.onDestroy()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener) {
        loadingDialog?.show(cancelListener)
    }

    override fun hideDialog() {
        loadingDialog?.hide()
    }

    /**
     * Called through MaterialsPurchaseView. For payScene "new_editor" it only runs closeCallback
     * and leaves the activity open. For any other scene it returns RESULT_OK with an empty Intent
     * and finishes the host. When the fragment is detached, activity is null and nothing runs.
     */
    override fun close() {
        activity?.run {
            if (payScene == "new_editor") {
                closeCallback?.invoke()
            } else {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    /**
     * One listener serves all three payment rows, dispatching on the tapped view's id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_balance_pay -> {
                // This is the same whole-number check as the recharge link. A balance of 12.0
                // against price 9 pays with PayType.BALANCE. A balance of 5.0 against 9 sends the
                // user to recharge instead, and the event is logged as recharge_and_pay.
                if (this.balance < this.price) {
                    trackPayClick("recharge_and_pay")
                    RechargeActivity.open(activity, PayChannel.RECHARGE)
                    dismiss()
                } else {
                    trackPayClick("pay")
                    presenter?.pay(workId, templateId, PayType.BALANCE, mMaterialPurchases, payScene)
                }
            }
            R.id.ll_wechat_pay -> {
                trackPayClick("pay")
                presenter?.pay(workId, templateId, PayType.WE_CHAT, mMaterialPurchases, payScene)
            }
            R.id.ll_alipay -> {
                trackPayClick("pay")
                presenter?.pay(workId, templateId, PayType.ALI, mMaterialPurchases, payScene)
            }
            else -> {
                //nothing
            }
        }
    }

    private fun trackPayClick(click: String) {
        // org.json drops a key whose value is put as null, so any absent template field is left
        // out of the event rather than sent as null.
        val `object` = JSONObject()
        try {
            `object`.put("work_id", workId)
            `object`.put("click_type", click)
            `object`.put("template_id", templateId)
            `object`.put("template_name", templateName)
            `object`.put("second_template", secondTemplate)
            `object`.put("items_num", mMaterialPurchases.size)
            // This is the price times 100, rounded, so a price of 9.9 becomes 990.
            `object`.put("payAmount", Math.round(priceAmount * 100))
        } catch (e: Exception) {
            // A JSONException here only loses the remaining fields. The event is still tracked
            // with the fields that were already put.
            e.printStackTrace()
        }
        EventTracker.track("pay_click", `object`)
    }

    /**
     * This accepts only "ali" and "wechat". Any other value passes an error text to ToastUtils.showShort and
     * starts no payment.
     */
    fun payByType(type: String) {
        // Unlike the row taps, this path logs no pay_click event and never offers balance payment.
        when (type) {
            "ali" -> {
                presenter?.pay(workId, templateId, PayType.ALI, mMaterialPurchases, payScene)
            }
            "wechat" -> {
                presenter?.pay(workId, templateId, PayType.WE_CHAT, mMaterialPurchases, payScene)
            }
            else -> {
                ToastUtils.showShort("支付方式错误，请联系客服")
            }
        }
    }

    companion object {
        private const val ARG_PRICE = "arg_price"
        private const val ARG_BALANCE = "arg_balance"
        private const val ARG_MATERIALS = "arg_materials"
        private const val ARG_WORK = "workId"
        private const val ARG_WORK_id = "templateId"
        private const val ARG_WORK_name = "templateName"
        private const val ARG_WORK_one = "firstTemplate"
        private const val ARG_WORK_tow = "secondTemplate"

        /**
         * onCreate later requires workId and materialPurchases, while the template strings may be
         * null. The price is stored as a Float so onCreate can keep both its exact form and its
         * truncated form.
         */
        fun newInstance(
            workId: String,
            templateId: String?,
            templateName: String?,
            firstTemplate: String?,
            secondTemplate: String?,
            price: Float,
            balance: Float,
            materialPurchases: ArrayList<MaterialPurchase>
        ): PurchaseWaysDialogFragment {
            return PurchaseWaysDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_WORK, workId)
                    putString(ARG_WORK_id, templateId)
                    putString(ARG_WORK_name, templateName)
                    putString(ARG_WORK_one, firstTemplate)
                    putString(ARG_WORK_tow, secondTemplate)
                    putFloat(ARG_PRICE, price)
                    putFloat(ARG_BALANCE, balance)
                    putParcelableArrayList(ARG_MATERIALS, materialPurchases)
                }
            }
        }
    }
}
