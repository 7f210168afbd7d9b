/*
 * Shows a small transparent popup that advertises a coupon, with an arrow on its left or right
 * side. Callers first run getCoupon, which fetches unclaimed coupons and falls back to used ones.
 * They then assign the result to couponList or couponUsed, whose setters write the popup text.
 * Assigning couponUsed also starts a once-a-second countdown to the first coupon's end time. The
 * countdown is held in countdownDisposable and stopped when the popup is dismissed.
 */
package com.garlanex.store.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garlanex.store.R
import com.garlanex.store.bean.CouponList
import com.garlanex.store.bean.CouponUsed
import com.garlanex.store.data.dialog.CouponRepositoryProvider
import com.garlanex.store.databinding.StorePopupCouponTipsBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n", "LogNotTimber")
class PopupCouponTips(context: Context?) : PopupWindow(context) {

    /**
     * The layout is inflated without a parent, and init makes its root the popup's content view.
     */
    private val binding = DataBindingUtil.inflate<StorePopupCouponTipsBinding>(LayoutInflater.from(context), R.layout.store_popup_coupon_tips, null, false)

    /**
     * Whole units from integer division by 100, so an amount of 1999 gives 19.
     */
    private var couponAmount: Int = 0

    /**
     * Keeps the running countdown so that assigning couponUsed again disposes the old timer before
     * starting a new one.
     */
    private var countdownDisposable: Disposable? = null

    var arrowOrientation: ArrowOrientation? = null
        set(value) {
            // Any value other than LEFT, including null, shows the right arrow.
            if (value == ArrowOrientation.LEFT) {
                binding.ivArrowLeft.visibility = View.VISIBLE
                binding.ivArrowRight.visibility = View.GONE
            } else {
                binding.ivArrowLeft.visibility = View.GONE
                binding.ivArrowRight.visibility = View.VISIBLE
            }
            field = value
        }

    var couponList: CouponList? = null
        set(value) {
            // If there are no unclaimed coupons, the text is left as it was, but the value is
            // still stored.
            if (value?.unclaimed?.isNotEmpty() == true) {
                // Only the first unclaimed coupon is used, and a missing amount gives 0.
                couponAmount = value?.unclaimed?.get(0)?.meta?.action?.amount?.div(100) ?: 0
                binding.tvContent.text = "领" + couponAmount + "元优惠券"
            }
            field = value
        }

    var couponUsed: CouponUsed? = null
        set(value) {
            if (value?.coupons?.isNotEmpty() == true) {
                val decimalFormat = DecimalFormat("0.##")
                // This uses floating division with up to two decimals, so 1999 gives "19.99" and
                // 2000 gives "20".
                val amount = decimalFormat.format(value.coupons?.get(0)?.meta?.action?.amount?.toDouble()?.div(100))
                val endTime = value.coupons?.get(0)?.end_time_timestamp
                // This is in epoch seconds, and end_time_timestamp is subtracted from it in the
                // same unit.
                val startCounterTime = System.currentTimeMillis() / 1000
                if (endTime != null) {
                    var resTime = endTime - startCounterTime
                    // The result is clamped so that an already expired coupon shows zero time
                    // left.
                    if (resTime < 0) {
                        resTime = 0
                    }
                    binding.tvContent.text = amount + "元优惠券将在" + TimeFormatter.formatDuration(resTime) + "后过期"
                    // 开启倒计时
                    countdownDisposable?.dispose()
                    // The interval emits 0, 1, 2 and so on, with the first tick after one second,
                    // and is observed on the main thread because the tick updates a view.
                    val timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(aaLong: Long) {
                                // The time left is derived from the fixed start time and the tick
                                // count. For example, if the end is 90 seconds after the start,
                                // tick 5 gives 85. Once it reaches 0 it stays clamped while the
                                // timer keeps running.
                                resTime = endTime - startCounterTime - aaLong
                                if (resTime < 0) {
                                    resTime = 0
                                }
                                val debugText = "resTime: $resTime / ${TimeFormatter.formatDuration(resTime)}"
                                binding.tvContent.text = "${amount}元优惠券将在 ${TimeFormatter.formatDuration(resTime)} 后过期"
                            }
                        })
                    countdownDisposable = timerDisposable
                    // Dismissing the popup stops this timer.
                    setOnDismissListener {
                        timerDisposable.dispose()
                    }

                }

            }
            field = value
        }

    enum class ArrowOrientation {
        LEFT,
        RIGHT
    }

    init {
        contentView = binding.root
        // Because it is neither focusable nor outside-touchable, touches outside the popup do not
        // dismiss it.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    fun reset() {
    }

    companion object {
        fun getCoupon(
                activity: FragmentActivity,
                onResult: ((Boolean, CouponList?, CouponUsed?) -> Unit)
        ) {
            // The coroutine runs on Dispatchers.IO, so onResult is called off the main thread.
            // Callers must switch to the main thread before passing the results to the setters,
            // because the setters change views.
            activity.lifecycleScope.launch(context = Dispatchers.IO) {

                val repository = CouponRepositoryProvider.getInstance()
                val couponList = repository.getCouponList()

                // Unclaimed coupons take priority, and used coupons are requested only when there
                // are none. Every branch passes true as the first argument.
                if (couponList?.unclaimed?.isNotEmpty() == true) {
                    onResult.invoke(true, couponList, null)
                } else {
                    val usedCoupon = repository.getCouponUsed()
                    if (usedCoupon?.coupons?.isNotEmpty() == true) {
                        onResult.invoke(true, null, usedCoupon)
                    } else {
                        onResult.invoke(true, null, null)
                    }
                }
            }
        }
    }
}
