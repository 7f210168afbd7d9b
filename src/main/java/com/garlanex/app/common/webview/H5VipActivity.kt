/*
 * Shows the membership web page on top of CommonWebViewActivity. onCreate logs a page event, may
 * show a coupon dialog, and makes pull-to-refresh reload mUrl. It also subscribes on the main
 * thread to several EventBus events that reload the page, add a coupon code, close the screen or
 * show dialogs. Each subscription is kept in a Disposable field and released in onDestroy, and
 * onPageLoaded stops the refresh spinner. The companion functions build the launch Intent,
 * including the extras this class and its base read.
 */
package com.garlanex.app.common.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.CouponCodeEvent
import com.common.base.MakaLogEventBean
import com.common.base.PayCancelEvent
import com.common.base.ShowWxServiceEvent
import com.common.base.VipRefreshEvent
import com.common.base.log.EventTracker
import com.common.base.utils.RxSchedulers
import com.garlanex.app.common.dialog.VipKeepDialog
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.model.VipKeepBean
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.core.EventBus
import com.garlanex.store.data.dialog.CouponRepositoryProvider
import com.garlanex.store.ui.dialog.DialogCouponSuccess
import com.garlanex.user.event.PullRefreshEnableEvent
import com.garlanex.user.event.SubscribeSuccessEvent
import com.garlanex.user.event.VipKeepCancelEvent
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import java.util.HashMap

@Route(path = "/vip/VipActivity")
class H5VipActivity : CommonWebViewActivity() {

    private var backDisposable: Disposable? = null
    /**
     * Holds the subscriptions made in onCreate so onDestroy can dispose them; a null field is just
     * skipped.
     */
    private var disposableVip: Disposable? = null
    private var disposableVipWithCouponCode: Disposable? = null
    private var pullRefreshEnableDisposable: Disposable? = null
    private var showWxServiceQrCodeDisposable: Disposable? = null
    private var payCancelDisposable: Disposable? = null

    private var subscribeSuccess: Disposable? = null
    private var vipKeepCancelDisposable: Disposable? = null

    /**
     * Runs only when the launch extra equals "home_dialog", so a missing extra also returns early.
     * It fetches used coupons and fills the dialog from the first one; a null body or an empty
     * list shows nothing.
     */
    private fun showCouponReceiveSuccessDialog() {
        if ("home_dialog" != intent.getStringExtra(EXTRA_FROM)) {
            return
        }
        val dialogCouponSuccess = DialogCouponSuccess.newInstance()
        val couponRepositoryProvider = CouponRepositoryProvider.getInstance()
        // lifecycleScope cancels this coroutine when the activity is destroyed, so a slow fetch
        // cannot show the dialog afterwards.
        lifecycleScope.launch {
            val body = couponRepositoryProvider.getCouponUsed()
            val coupons = body?.coupons
            if (coupons.isNullOrEmpty()) {
                return@launch
            }
            dialogCouponSuccess.amount = coupons[0].meta.action.amount
            dialogCouponSuccess.desc = coupons[0].desc
            dialogCouponSuccess.endTime = coupons[0].end_time_timestamp
            dialogCouponSuccess.show(supportFragmentManager, "DialogCouponSuccess")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root.setFitsSystemWindows(false)
        needReloadResume = false
        val initMap = HashMap<String, String>()
        initMap["page_name"] = "会员页"
        initMap["page_id"] = "21458"
        EventTracker.getInstance(this).track("page_monitor", initMap)
        // A null state means this is a first creation, so a recreated activity does not show the
        // coupon dialog again.
        if (savedInstanceState == null) {
            showCouponReceiveSuccessDialog()
        }

        //显示vip页，埋点逻辑如下

        MakaLogEventBean(
            "page_view",
            "vip",
            "",
            page_url = "maka://home/vip/vipActivity",
        )
        // Reloads the original mUrl rather than the page now shown; onPageLoaded later clears the
        // spinner.
        mSwipeRefreshLayout.setOnRefreshListener {
            mWebView.loadUrl(mUrl)
        }
        // Each membership refresh reloads the page; when the screen was opened for a result, it
        // also returns RESULT_OK and closes.
        disposableVip =
            EventBus.CoreEventBus.getDefault().toObservable(VipRefreshEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    mWebView.loadUrl(mUrl)
                    if (isForResult) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, {
                    it.printStackTrace()
                })
        disposableVipWithCouponCode =
            EventBus.CoreEventBus.getDefault().toObservable(CouponCodeEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    var url = mWebView.url
                    // The coupon is appended with '&' after an existing query, else with '?'.
                    // Any url already containing "couponCode" is loaded unchanged,
                    // so repeated events never stack the parameter.
                    if (!url.contains("couponCode")) {
                        url = "$url${if (url.contains("?")) "&" else "?"}couponCode=${it.code}"
                    }
                    mWebView.loadUrl(url)
                }, {
                    it.printStackTrace()
                })
        vipKeepCancelDisposable =
            EventBus.CoreEventBus.getDefault().toObservable(VipKeepCancelEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    // Only code -2 closes the screen; any other code is ignored.
                    if (it.code == -2) {
                        finish()
                    }
                }, {
                    it.printStackTrace()
                })
        subscribeSuccess =
            EventBus.CoreEventBus.getDefault().toObservable(SubscribeSuccessEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    // Unlike the refresh handler, this one does not reload the page; it acts only
                    // when the screen was opened for a result.
                    if (isForResult) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        pullRefreshEnableDisposable =
            EventBus.CoreEventBus.getDefault().toObservable(PullRefreshEnableEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    // Lets the loaded page switch pull-to-refresh on or off.
                    mSwipeRefreshLayout.isEnabled = it.enable
                }, {
                    it.printStackTrace();
                });
        showWxServiceQrCodeDisposable =
            EventBus.CoreEventBus.getDefault().toObservable(ShowWxServiceEvent::class.java)
                .compose(RxSchedulers.main()).subscribe({
                    ShowServiceDialogFragment().show(supportFragmentManager, "ShowServiceDialog")
                }, {
                    it.printStackTrace();
                });
        // The handler captures this local and uses it as a cache: the stored JSON is read and
        // parsed on the first pay-cancel event and reused afterwards. If parsing yields null, the
        // next event tries again.
        var vipKeepBean: VipKeepBean? = null
        payCancelDisposable =
            EventBus.CoreEventBus.getDefault().toObservable(PayCancelEvent::class.java)
                .compose(RxSchedulers.main())
                .subscribe({
                    if (vipKeepBean == null) {
                        val configVIp: String? = SPUtils.getInstance().getString("vipKeepBean")
                        if (configVIp != null) {
                            vipKeepBean = GsonUtils.fromJson(configVIp, VipKeepBean::class.java)
                        }
                    }
                    // A result of 0 means no retention dialog; any other value is passed on to
                    // show2. The cancel mode is set on every event, whether or not the dialog
                    // shows.
                    var checkShowable = 0
                    if (vipKeepBean != null) {
                        checkShowable =
                            VipKeepDialog.checkShowable(this@H5VipActivity, vipKeepBean)
                    }
                    VipKeepDialog.setCancelMode(3)
                    if (checkShowable != 0) {
                        VipKeepDialog.show2(this@H5VipActivity, vipKeepBean, checkShowable)
                    }
                }, {
                    it.printStackTrace();
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every subscription, so bus events no longer reach a destroyed activity.
        disposableVip?.dispose()
        backDisposable?.dispose()
        pullRefreshEnableDisposable?.dispose()
        showWxServiceQrCodeDisposable?.dispose()
        payCancelDisposable?.dispose()
        disposableVipWithCouponCode?.dispose()
        vipKeepCancelDisposable?.dispose()
        subscribeSuccess?.dispose()
    }

    override fun onPageLoaded(url: String?) {
        super.onPageLoaded(url)
        mSwipeRefreshLayout?.isRefreshing = false
    }

    companion object {
        private const val EXTRA_FROM = "extra_from"

        /**
         * @param from             数据来源
         */
        @JvmStatic
        fun open(
            context: Context,
            from: String,
            url: String?,
            title: String?,
            showToolbar: Boolean,
        ) {
            val intent = Intent(context, H5VipActivity::class.java)
            val fragmentInvoking = context is Activity
            if (!fragmentInvoking) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (fragmentInvoking) {
                intent.putExtra(
                    "pay_map",
                    (context as Activity).intent?.getSerializableExtra("pay_map")
                )
            }
            intent.putExtra("url", url)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra("title", title)
            intent.putExtra("tool_bar_visible", showToolbar)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openForResult(
            context: Activity,
            url: String?,
            title: String?,
            isForResult: Boolean,
            empty: String,
            showToolbar: Boolean,
        ) {
            val intent = Intent(context, H5VipActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("extra_is_for_result", isForResult)
            intent.putExtra("tool_bar_visible", showToolbar)
            intent.putExtra(
                "pay_map",
                context.intent?.getSerializableExtra("pay_map")
            )
            context.startActivityForResult(intent, 100)
        }
    }
}
