/*
 * Shows a new-user coupon popup. The companion's getCoupon loads the unclaimed coupon list in the
 * activity's lifecycle scope and stops unless the first unclaimed entry is marked as a new-people
 * coupon. It then fetches the popup content and shows a fresh dialog with those values set on its
 * fields. onCreateView reads those fields to fill the amount, title and description and to send
 * tracking events, so they must be set before show is called. Confirming opens login with a
 * callback that passes the code, source and tracking params to DialogCouponSuccess and then
 * dismisses this dialog.
 */
package com.garlanex.store.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.log.EventTracker
import com.garlanex.store.R
import com.garlanex.store.bean.CouponDialog
import com.garlanex.store.bean.Unclaimed
import com.garlanex.store.data.dialog.CouponRepositoryProvider
import com.garlanex.store.databinding.StoreDialogCouponNewBinding
import com.garlanex.user.LoginProvider

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.launch

@SuppressLint("LogNotTimber")
class DialogCoupon : ResolveShowBugDialogFragment() {
    private var couponCode: String? = null
    private var from: String? = null
    private var couponDialog: CouponDialog? = null
    private lateinit var binding: StoreDialogCouponNewBinding

    /**
     * Shared tracking map sent with the show and click events and passed on to the success dialog.
     * getCoupon replaces it with a map holding the source and the coupon fields.
     */
    private var trackParams = hashMapOf<String, Any?>()

    /**
     * Window size is applied here, after the dialog exists: full screen width, with the height
     * fitting the content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        val lp = window?.attributes
        lp?.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT

        window?.attributes = lp
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        // 设置背景透明
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Dims the activity behind the dialog by 70 percent, so the transparent-backed card
            // stands out.
            window.setDimAmount(0.7f)
        }
        return dialog

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fires each time the view is created, using whatever trackParams holds at that moment.
        EventTracker.track("coupon_show", trackParams)

        binding =
            DataBindingUtil.inflate(inflater, R.layout.store_dialog_coupon_new, container, false)
        binding.lifecycleOwner = this
        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.ivConfirm.setOnClickListener {
            EventTracker.track("coupon_get_click", trackParams)
            // showSuccessDialog runs only from the callback passed to the login provider.
            LoginProvider.openLoginWithCallback(requireActivity(), "优惠券弹窗") {
                showSuccessDialog()
            }
        }
        // When no popup data was set, the text views keep their layout defaults.
        couponDialog?.popup?.let { data ->
            val amountYuan = data.coupon_info?.amount_yuan ?: "0"
            // A missing amount falls back to "0". For example, "15" becomes "15元", and the span
            // below covers only the last character, the 元 unit, at 26 dp because the second
            // argument marks the size as device-independent.
            val ss = SpannableString("${amountYuan}元")
            ss.setSpan(AbsoluteSizeSpan(26, true), ss.length - 1, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvCount.text = ss
            binding.tvTitle.text = data.name
            binding.tvDesc.text = data.desc
        }
        // The confirm button shows an animated image loaded by Glide and tied to this fragment's
        // lifecycle.
        Glide.with(this)
            .load(R.mipmap.store_gif_ic_receive)
            .into(binding.ivConfirm)
        return binding.root
    }

    private var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing the dialog after the manager has saved state would commit a transaction that
        // throws, so the call is silently dropped instead.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    /**
     * Passes on the same code, source and tracking map, then closes this dialog without failing if
     * state is already saved.
     */
    private fun showSuccessDialog() {
        DialogCouponSuccess.getCoupon(requireActivity(), couponCode, from, trackParams)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(): DialogCoupon {
            val args = Bundle()
            val fragment = DialogCoupon()
            fragment.arguments = args
            return fragment
        }

        fun getCoupon(activity: FragmentActivity, from: String?) {
            // The work is bound to the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                val couponRepository = CouponRepositoryProvider.getInstance()
                val couponList = couponRepository.getCouponList()
                var coupon: Unclaimed? = null
                val eventMap = couponList?.unclaimed
                // A null or empty unclaimed list ends the flow without showing anything.
                if (eventMap.isNullOrEmpty()) {
                    return@launch
                }
                coupon = eventMap[0]
                // Only the first unclaimed coupon is checked, and any value other than 1 stops the
                // flow.
                if (coupon.is_new_people_coupon != 1) return@launch
                val trackParams = hashMapOf<String, Any?>()
                trackParams["forward_event_id"] = from
                trackParams["coupon_id"] = coupon.code
                trackParams["coupon_name"] = coupon.name
                trackParams["coupon_amount"] = coupon.meta.action.amount / 100
                trackParams["coupon_for_sku"] = coupon.meta.rule.vip_package_id

                val couponDialog = couponRepository.getCouponDialog()
                newInstance()
                    .apply {
                        // The fields are assigned before show, so onCreateView sees them when it
                        // builds the view.
                        this.couponDialog = couponDialog
                        couponCode = coupon.code
                        this.from = from
                        this.trackParams = trackParams
                        show(activity.supportFragmentManager, "DialogCoupon")
                    }
            }
        }
    }
}
