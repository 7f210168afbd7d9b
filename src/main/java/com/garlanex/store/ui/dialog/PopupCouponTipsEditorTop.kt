/*
 * Shows a tablet-only popup under an anchor view with a coupon or membership tip. getCouponPopup
 * builds the popup and stores it in the shared instance field. It closes the popup when the
 * activity is destroyed, then asks the coupon repository for unclaimed coupons and, if there are
 * none, for the list from getCouponUsed. It shows the popup with whichever state it found. Tapping
 * the content either claims the coupon, which turns the text into a per-second expiry countdown,
 * or records clicks and opens a page through the jump provider. dismiss stops the countdown.
 */
package com.garlanex.store.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SizeUtils
import com.common.base.ClickTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.data.dialog.CouponRepositoryProvider
import com.garlanex.store.databinding.StorePopupCouponTipsEditorTopBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n", "LogNotTimber")
class PopupCouponTipsEditorTop(activity: FragmentActivity, private val offsetX: Int) :
    PopupWindow(activity) {
    companion object {
        /**
         * Resolved from the router on first use; LazyThreadSafetyMode.NONE does no locking, so
         * first access from several threads can create it more than once.
         */
        private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
            RouterManager.getInstance().build("/provider/jumpProvider")
                .navigation() as JumpProvider
        }
        /**
         * Holds the most recently created popup. The coroutine and setTrackingId write to whatever
         * is stored here when they run, which may be a newer popup than the one they started with.
         */
        var instance: PopupCouponTipsEditorTop? = null

        @JvmStatic
        fun getCouponPopup(activity: FragmentActivity, attachView: View, offsetX: Int, isH5: Boolean) {
            // Nothing is created or stored unless the provider reports a tablet.
            if (!mJumpProvider.isTablet) {
                return
            }
            val popup = PopupCouponTipsEditorTop(activity, offsetX)
            instance = popup
            // The identity check clears instance only if this popup is still the current one, so a
            // newer popup is left alone.
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && instance === popup) {
                    popup.dismiss()
                    instance = null
                }
            })
            activity.lifecycleScope.launch {
                val repository = CouponRepositoryProvider.getInstance()
                // A null list ends the coroutine and the popup is never shown.
                val coupons = repository.getCouponList() ?: return@launch
                if (!coupons.unclaimed.isNullOrEmpty()) {
                    instance?.hasCoupon = true
                    instance?.isH5 = isH5
                    instance?.couponCode = coupons.unclaimed[0].code
                    //优惠券面额
                    val format = DecimalFormat("0.##")
                    // The amount is divided by 100 and formatted with up to two decimals, for
                    // example 1550 gives "15.5" and 2000 gives "20".
                    instance?.amount = format.format(coupons.unclaimed[0].meta.action.amount / 100f)
                    // Avoids showing a window for an activity that is already finishing.
                    if (!activity.isFinishing) {
                        instance?.showAsDropDown(attachView)
                    }
                    return@launch
                }
                //请求劵倒计时
                val didCoupons = repository.getCouponUsed() ?: return@launch
                if (!didCoupons.coupons.isNullOrEmpty()) {
                    instance?.hasCoupon = true
                    val format = DecimalFormat("0.##")
                    instance?.amount = format.format(didCoupons.coupons[0].meta.action.amount / 100f)
                    // Compared with the current time in seconds by the countdown, so this value is
                    // read as epoch seconds.
                    instance?.couponEndTime = didCoupons.coupons[0].end_time_timestamp
                    if (!activity.isFinishing) {
                        instance?.showAsDropDown(attachView)
                    }
                    return@launch
                }
                // Neither list had entries, so the membership text is shown instead.
                instance?.hasCoupon = false
                if (!activity.isFinishing) {
                    instance?.showAsDropDown(attachView)
                }
            }

        }

        //埋点回传id
        fun setTrackingId(id: String?) {
            val message = "$instance:$id"
            // Used as the last argument when the content opens a page.
            instance?.trackingId = id
        }
    }

    /**
     * A non-empty code means an unclaimed coupon; tapping claims it and clearing the code moves to
     * the countdown state.
     */
    private var couponCode: String = ""
    private var hasCoupon: Boolean = false//是否有优惠券
    private var amount: String = "100"
    /**
     * Epoch seconds; a value of 0 makes the countdown stop on its first tick.
     */
    private var couponEndTime: Int = 0
    private var trackingId: String? = null
    private val binding: StorePopupCouponTipsEditorTopBinding
    /**
     * Disposed on dismiss and before a new countdown starts, so at most one ticker runs.
     */
    private var countdownDisposable: Disposable? = null
    private var isH5: Boolean = false
    var activity: FragmentActivity = activity
    override fun dismiss() {
        super.dismiss()
        // The ticker is stopped after the window closes, so it no longer updates hidden text.
        countdownDisposable?.dispose()
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        // The text is built after showing, so all state fields must be set before this call.
        updateTipText()
    }

    private fun updateTipText() {
        if (hasCoupon) {
            if (couponCode.isNotEmpty()) {
                //未领取
                binding.tvContent.text =
                    "开通会员畅享无限去水印，领券立减${amount}元"
            } else {
                //已领取
                countdownDisposable?.dispose()
                // interval fires at once and then every second; results are observed on the main
                // thread because the view is updated.
                countdownDisposable =
                    Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val endTimeStamp = System.currentTimeMillis() / 1000
                            // Remaining seconds, for example an end time of 1000 at now 940 gives
                            // 60.
                            val time = couponEndTime - endTimeStamp
                            //倒计时形式
                            if (time > 0) {
                                val text =
                                    TimeFormatter.format(time)
                                val timeString = SpannableString(text)
                                val colorSpan = ForegroundColorSpan(
                                    Color.parseColor("#F35842")
                                )
                                // Colors the whole time string; the surrounding text keeps the
                                // default color.
                                timeString.setSpan(
                                    colorSpan, 0, timeString.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                val countText =
                                    SpannableStringBuilder("你的${amount}元优惠券将在 ")
                                countText.append(timeString).append(" 后失效，立即使用")
                                binding.tvContent.text = countText
                            } else {
                                // Stops the ticker once the end time has passed; the text keeps
                                // its last value.
                                countdownDisposable?.dispose()
                            }
                        }
            }
        } else {
            //显示会员信息
            binding.tvContent.text = "开通会员畅享无限去水印，限时充1年送1年"
        }
    }

    init {
        val inflater = LayoutInflater.from(activity)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.store_popup_coupon_tips_editor_top,
            null,
            false
        )
        contentView = binding.root
        val window = activity.window
        val decorView = window.decorView
        // The popup takes the decor view's width as measured when it is constructed.
        width = decorView.measuredWidth
        isFocusable = true
        // With focus and outside touches enabled, a touch outside the popup closes it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        val message = "initView: $offsetX"
        // The arrow's left margin is offsetX minus 4dp, for example 100px minus 8px at 2x density
        // gives 92px.
        val layoutParams = (binding.ivArrowUp.layoutParams as LinearLayout.LayoutParams).apply {
            // The arrow is placed at offsetX, moved left by SizeUtils.dp2px(4f).
            leftMargin = offsetX - SizeUtils.dp2px(4f)
        }
        binding.ivArrowUp.layoutParams = layoutParams

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.llContent.setOnClickListener {
            if (couponCode.isNotEmpty()) {//领取抵用券
                activity.lifecycleScope.launch {
                    val coupons = CouponRepositoryProvider.getInstance().getCoupon(couponCode) ?: return@launch
                    if (coupons.user_coupon != null) {//领取成功，刷新状态
                        // Clearing the code sends updateTipText to the countdown branch and makes
                        // the next tap open the page.
                        couponCode = ""
                        couponEndTime = coupons.user_coupon.end_time_timestamp
                        updateTipText()
                    }
                }
            } else {
                //埋点
                ClickTracker.instance.track("editor_dewatermark")
                ClickTracker.instance.trackPage("editor")
                val message = "$instance:$trackingId"
                // The second argument is the inverse of isH5 as it was passed to getCouponPopup.
                mJumpProvider.openPageWithJsonTail(
                    activity,
                    !isH5,
                    "editor_dewatermark_top",
                    null,
                    trackingId
                )
            }
        }
    }

}
