/*
 * Drives a coupon banner at the bottom of a page through LiveData values that a view observes.
 * loadUnclaimedCoupon is the entry point. For a logged-in user it fetches the coupon list and
 * offers the first unclaimed coupon to claim. If there is none, it falls back to loadUsedCoupon,
 * which shows the first claimed coupon with a countdown, updated every second, until its end time.
 * claimCoupon claims the code that loadUnclaimedCoupon stored and then switches to that countdown.
 * Set pageFrom before loading, because it picks the title wording. A logout event hides the banner
 * and stops the countdown, and onCleared ends both subscriptions.
 */
package com.garlanex.store.ui.home.loginGuide

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.common.base.VipRefreshEvent
import com.common.base.utils.RxSchedulers
import com.hjq.toast.ToastUtils
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.data.dialog.CouponRepository
import com.garlanex.store.ui.dialog.TimeFormatter
import com.garlanex.user.event.LogoutEvent
import com.garlanex.user.data.user.DefaultUserRepo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

@SuppressLint("LogNotTimber")
class CouponGuideBottomViewModel(private val repository: CouponRepository) :
    ViewModel() {
    /**
     * Starts hidden and is set true only once a coupon to show has been found.
     */
    val visible = MutableLiveData(false)
    val title = MutableLiveData("")
    /**
     * Holds the countdown text with the remaining time colored. Only the countdown fills it, and
     * title carries the same text as a plain string.
     */
    val subtitle = MutableLiveData(SpannableStringBuilder())

    val buttonText = MutableLiveData(ButtonText.RECEIVE.text)

    /**
     * Code of the unclaimed coupon last shown. claimCoupon sends it, so it stays empty until
     * loadUnclaimedCoupon has found a coupon.
     */
    var couponCode = ""

    var pageFrom = PageFrom.HOME_PAGE_BOTTOM

    /**
     * Holds the countdown subscription so that a new countdown, a logout or onCleared can stop the
     * old one.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Subscribed when the view model is built and kept until onCleared. Errors are swallowed by
     * IgnoreErrorConsumer.
     */
    private val loginDisposable = CoreEventBus.get()
        .ofRxType(LogoutEvent::class.java)
        .compose(RxSchedulers.io_main())
        .subscribe(
            { _: LogoutEvent ->
                visible.value = false
                timerDisposable?.dispose()
            },
            IgnoreErrorConsumer()
        )

    fun loadUnclaimedCoupon() {
        // A logged-out user gets no banner and no network call.
        if (!DefaultUserRepo.getInstance().isLogin) {
            visible.value = false
            return
        }
        viewModelScope.launch {
            // A null list leaves every value as it was.
            val couponList = repository.getCouponList() ?: return@launch
            if (couponList.unclaimed.isNullOrEmpty()) {
                loadUsedCoupon()
            } else {
                val unclaimed = couponList.unclaimed[0]

                couponCode = unclaimed.code
                // The amount is divided by 100 and printed with at most two decimals, so 1550
                // gives 15.5 and 2000 gives 20.
                val amount =
                    DecimalFormat("0.##").format(unclaimed.meta.action.amount / 100.0)

                visible.value = true
                title.value = when (pageFrom) {
                    PageFrom.POSTER_PURCHASE -> "限时充1年送1年，领券立减${amount}元"
                    else -> "你有一张${amount}元优惠券待领取"
                }

                // Resets the button in case an earlier countdown had set it to USE.
                buttonText.value = ButtonText.RECEIVE.text
            }
        }
    }

    private fun loadUsedCoupon() {
        viewModelScope.launch {
            // A null result leaves the banner as it was, while an empty coupon list hides it.
            val couponUsed = repository.getCouponUsed() ?: return@launch
            if (couponUsed.coupons.isNullOrEmpty()) {
                visible.value = false
                return@launch
            }
            buttonText.value = ButtonText.USE.text
            visible.value = true
            val amount = DecimalFormat("0.##").format(
                couponUsed.coupons[0].meta.action.amount / 100.0
            )

            // Compared below with the clock in seconds, so this is a Unix time in seconds.
            val timer = couponUsed.coupons[0].end_time_timestamp

            // Stops any earlier countdown so that two timers never write to the same values.
            timerDisposable?.dispose()
            // Fires at once and then every second, and is delivered on the main thread because the
            // values are set with .value.
            timerDisposable =
                Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // Seconds left until the coupon expires
                        val currentTimer = System.currentTimeMillis() / 1000
                        // Example: an end time of 1000 and a clock of 940 give 60 seconds for
                        // TimeFormatter.
                        val timerInterval = timer - currentTimer
                        if (timerInterval > 0) {
                            val builder = SpannableStringBuilder("你的${amount}元优惠券将在 ")
                            val time = SpannableString(TimeFormatter.format(timerInterval))
                            val colorSpan = ForegroundColorSpan(
                                Color.parseColor("#F35842")
                            )
                            // Colors only the formatted time, not the words around it.
                            time.setSpan(colorSpan, 0, time.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            builder.append(time).append(" 后过期")
                            subtitle.value = builder
                            title.value = "你的${amount}元优惠券将在 ${TimeFormatter.format(timerInterval)} 后过期"
                            buttonText.value = ButtonText.USE.text
                        } else {
                            // Once the end time is reached, the banner hides and the ticker stops
                            // itself.
                            visible.value = false
                            timerDisposable?.dispose()
                        }
                    }
        }
    }

    /**
     * After a successful claim, the banner switches to the used-coupon countdown, with the toast
     * and VIP refresh. A failed claim (no user_coupon; the repository toasts a refusal) leaves the
     * banner to claim again.
     */
    fun claimCoupon() {
        viewModelScope.launch {
            val coupon = repository.getCoupon(couponCode)
            // Also returns when the whole result is null.
            if (coupon?.user_coupon == null) return@launch
            loadUsedCoupon()
            ToastUtils.show("领取成功")
            CoreEventBus.get().postEvent(VipRefreshEvent())
        }
    }

    override fun onCleared() {
        super.onCleared()
        timerDisposable?.dispose()
        loginDisposable?.dispose()
    }

    /**
     * Drops errors from the logout stream instead of passing them to RxJava's default error
     * handler.
     */
    private class IgnoreErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {}
    }
}
