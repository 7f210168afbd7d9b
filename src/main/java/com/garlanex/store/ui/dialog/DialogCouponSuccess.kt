/*
 * Shows a coupon-received dialog: the companion's getCoupon fetches a coupon inside the activity's
 * lifecycle scope, then either opens a page through the jump provider or fills a new dialog's
 * fields and shows it. The fields must be set before show, because onCreateView reads them to
 * build the amount text, description and countdown, and it restores desc, amount and endTime from
 * saved state after recreation. An RxJava interval updates the countdown each second on the main
 * thread until onDestroy disposes it.
 */
package com.garlanex.store.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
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
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.core.EventBus as AppEventBus
import com.garlanex.store.R
import com.garlanex.store.data.dialog.CouponRepositoryProvider
import com.garlanex.store.databinding.StoreDialogCouponSuccessNewBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

@SuppressLint("LogNotTimber", "SetTextI18n")
class DialogCouponSuccess : ResolveShowBugDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = DialogCouponSuccess()

        /**
         * Resolved through the router on first use and reused for every later getCoupon call; NONE
         * locking assumes access only from the main thread.
         */
        private val sharedJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
            RouterManager.getInstance().build(
                "/provider/jumpProvider"
            ).navigation() as JumpProvider
        }

        /**
         * The request runs in the activity's lifecycleScope, so it is cancelled if the activity is
         * destroyed first.
         */
        fun getCoupon(activity: FragmentActivity, code: String?, from: String?, trackMap: HashMap<String, Any?>) {
            activity.lifecycleScope.launch {
                val coupon = CouponRepositoryProvider.getInstance().getCoupon(code)
                if (coupon?.user_coupon != null) {
                    // A home_dialog source skips the dialog and opens a page directly.
                    if (from == "home_dialog") {
                        sharedJumpProvider.openPageWithJsonTail(
                            activity,
                            true,
                            from,
                            null,
                            null
                        )
                    } else {
                        val dialog = newInstance()
                        // A missing meta, action or amount falls back to 0, which shows as "0元".
                        dialog.amount = coupon.user_coupon.meta?.action?.amount ?: 0
                        dialog.desc = coupon.user_coupon.desc
                        dialog.endTime = coupon.user_coupon.end_time_timestamp

                        dialog.from = from
                        dialog.trackMap = trackMap
                        dialog.show(activity.supportFragmentManager, "DialogCouponSuccess")
                    }
                }
                // Posted whether or not a coupon came back, including when the repository returns
                // null.
                AppEventBus.getInstance().post(CouponFromEvent(from))

            }
        }
    }

    private lateinit var binding: StoreDialogCouponSuccessNewBinding

    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build(
            "/provider/jumpProvider"
        ).navigation() as JumpProvider
    }

    var desc: String = ""

    var amount = 0

    var endTime = 0

    private var timerDisposable: Disposable? = null

    var from: String? = null

    private var trackMap: HashMap<String, Any?> = hashMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        val window = dialog.window
        // A ColorDrawable with color 0 makes the window background fully transparent, so only the
        // layout's own images show over the 0.7 dim.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setDimAmount(0.7f)
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.store_dialog_coupon_success_new, container, false)
        // Saved values win over the defaults; on a first show the bundle is null and the
        // companion's assignments are used.
        savedInstanceState?.let {
            desc = it.getString("coupon_desc", desc)
            amount = it.getInt("coupon_amount", amount)
            endTime = it.getInt("coupon_end_time", endTime)
        }

        binding.ivBgBottom.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.ivBgTop.setOnClickListener {
            EventTracker.track("coupon_use_click", trackMap)
            // Only a home_dialog source opens a page; a null context ends the click early, so the
            // dialog is not dismissed in that case.
            if (from != null && from == "home_dialog") {
                jumpProvider.openPageWithJsonTail(
                    context ?: return@setOnClickListener,
                    true,
                    "home_dialog_coupon",
                    null,
                    null
                )
            }

            dismissAllowingStateLoss()
        }

        // The amount is in hundredths, e.g. 1250 gives "12.5" and 1200 gives "12", since "0.##"
        // drops trailing zeros.
        val amountDoub = DecimalFormat("0.##").format(amount.toDouble() / 100)
        val spannableString = SpannableString("${amountDoub}元")
        // The span covers only the last character, the currency sign, drawing it at 12dp.
        spannableString.setSpan(
            AbsoluteSizeSpan(12, true),
            spannableString.length - 1,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvCount.text = spannableString

        binding.tvDesc.text = desc
        // The countdown shows at most 24 hours
        var endRef: Int = endTime
        // endTime is compared as epoch seconds, so the current time is converted from
        // milliseconds.
        val curTime = System.currentTimeMillis() / 1000
        // Example: an endTime 100000 s away exceeds 86400, so endRef becomes now + 86400 and the
        // timer starts at 24 hours.
        if (endRef - curTime > 60 * 60 * 24) {
            endRef = (curTime + 60 * 60 * 24).toInt()
        }
        binding.tvTimer.text = "${TimeFormatter.format(endRef - curTime)} 后即将失效"
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The interval value counts ticks from 0, and curTime was fixed at creation, so
                // each tick subtracts elapsed seconds from the initial remainder; it clamps at 0
                // instead of going negative.
                var resTime = endRef - curTime - it
                if (resTime < 0) {
                    resTime = 0
                }
                binding.tvTimer.text = "${TimeFormatter.format(resTime)} 后即将失效"
            }
        val requestBuilder = Glide.with(this).load(R.mipmap.store_gif_ic_use)
        requestBuilder.into(binding.ivBgTop)

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("coupon_desc", desc)
        outState.putInt("coupon_amount", amount)
        outState.putInt("coupon_end_time", endTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // Showing after state is saved would commit a fragment transaction that throws, so the
        // call is dropped silently instead.
        if (manager.isDestroyed || manager.isStateSaved) {
            // fragment已死，不需要show
            return
        } else {
            super.show(manager, tag)
        }

    }

}
