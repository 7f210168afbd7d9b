/*
 * Shows a web page that reloads itself when membership, login, logout or coupon events arrive on
 * the shared event bus. It also reacts to other bus events: it adds a coupon code to the URL,
 * switches pull-to-refresh on or off, or opens a service or keep-membership dialog. Subscriptions
 * are made in onCreate, and every handler runs on the main thread through
 * RxSchedulers.mainThread(). Each Disposable is held in a field so that onDestroy can end it.
 * Every onResume sends page-view tracking and overwrites RefTracker's page and object fields.
 */
package com.garlanex.app.common.webview

import android.annotation.SuppressLint
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.PayCancelEvent
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.ShowWxServiceEvent
import com.common.base.VipRefreshEvent
import com.common.base.CouponCodeEvent
import com.common.base.log.EventTracker
import com.common.base.utils.RxSchedulers
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.dialog.VipKeepDialog
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.model.VipKeepBean
import com.garlanex.core.EventBus
import com.garlanex.store.ui.dialog.CouponFromEvent
import com.garlanex.user.event.LoginEvent
import com.garlanex.user.event.LogoutEvent
import com.garlanex.user.event.PullRefreshEnableEvent
import io.reactivex.disposables.Disposable

@SuppressLint("LogNotTimber")
class H5VipFragment : WebViewFragment() {

    /**
     * Each subscription handle stays null until onCreate assigns it and is disposed in onDestroy.
     */
    private var disposableVip: Disposable? = null

    private var disposableVipWithCouponCode: Disposable? = null

    private var disposableLogin: Disposable? = null
    private var disposableLogout: Disposable? = null
    private var disposableCoupon: Disposable? = null
    private var pullRefreshEnableDisposable: Disposable? = null
    private var showWxServiceQrCodeDisposable: Disposable? = null

    private var payCancelDisposable: Disposable? = null

    override fun initViews() {
        super.initViews()
        // Pull-to-refresh starts enabled here, but a later PullRefreshEnableEvent can turn it off
        // or back on.
        mSwipeRefreshLayout.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Under RxJava rules, an error reaching onError ends the subscription, so a failed handler
        // stops later refreshes as well as printing the trace.
        disposableVip = EventBus.CoreEventBus.instance.ofType(VipRefreshEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({
                    refresh()
                }, {
                    it.printStackTrace()
                })

        disposableVipWithCouponCode = EventBus.CoreEventBus.instance.ofType(CouponCodeEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({
                    // Append the coupon code to the current page unless it already carries one
                    val url = mWebView.url
                    // This is a plain substring test, so "couponCode" anywhere in the URL blocks
                    // the append. For example, "page?a=1" with code ABC becomes
                    // "page?a=1&couponCode=ABC", and "page" becomes "page?couponCode=ABC".
                    val newUrl = if (!url.contains("couponCode")) {
                        "$url${if (url.contains("?")) "&" else "?"}couponCode=${it.code}"
                    } else {
                        url
                    }
                    // setUrl runs in both branches, so each event passes a URL to setUrl even when
                    // that URL is unchanged.
                    setUrl(newUrl)
                }, { it.printStackTrace() })

        // Login, logout and CouponFromEvent only call refresh(), and their empty error handlers
        // end the subscription without any output.
        disposableLogin = EventBus.CoreEventBus.instance.ofType(LoginEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})

        disposableLogout = EventBus.CoreEventBus.instance.ofType(LogoutEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})

        disposableCoupon = EventBus.CoreEventBus.instance.ofType(CouponFromEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})
        pullRefreshEnableDisposable = EventBus.CoreEventBus.instance.ofType(PullRefreshEnableEvent::class.java)
            .compose(RxSchedulers.mainThread())
            .subscribe({
                // The event's enable flag is copied straight onto the swipe layout.
                mSwipeRefreshLayout.isEnabled = it.enable
            }, {
                it.printStackTrace()
            })


        showWxServiceQrCodeDisposable = EventBus.CoreEventBus.instance.ofType(ShowWxServiceEvent::class.java)
            .compose(RxSchedulers.mainThread())
            .subscribe({
                // Each event shows a new dialog instance under the tag "ShowServiceDialog" in the
                // child fragment manager.
                ShowServiceDialogFragment().show(childFragmentManager, "ShowServiceDialog")
            }, {
                it.printStackTrace()
            })

        // This local is captured by the handler below, so it acts as a cache for the fragment's
        // lifetime: it is read from SPUtils key "vipKeepBean" once and then reused.
        var vipKeepBean: VipKeepBean? = null
        payCancelDisposable = EventBus.CoreEventBus.instance.ofType(PayCancelEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({
                    // If the stored string is absent or parsing gives null, the load is tried
                    // again on the next event.
                    if (vipKeepBean == null) {
                        val s = SPUtils.getInstance().getString("vipKeepBean")
                        if (s != null) {
                            vipKeepBean = GsonUtils.fromJson(s, VipKeepBean::class.java)
                        }
                    }
                    // With no stored bean, mode is 0, and the check below then skips the dialog.
                    val mode = if (vipKeepBean != null) {
                        VipKeepDialog.checkShowable(requireActivity(), vipKeepBean)
                    } else {
                        0
                    }
                    // The cancel mode is set to 3 on every pay-cancel event, whether or not the
                    // dialog is shown.
                    VipKeepDialog.setCancelMode(3)
                    if (mode != 0) {
                        VipKeepDialog.show2(requireActivity(), vipKeepBean, mode)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * The safe calls skip any handle that was never assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposableCoupon?.dispose()
        disposableLogin?.dispose()
        disposableLogout?.dispose()
        disposableVip?.dispose()
        disposableVipWithCouponCode?.dispose()
        pullRefreshEnableDisposable?.dispose()
        showWxServiceQrCodeDisposable?.dispose()
        payCancelDisposable?.dispose()
    }

    companion object {
        /**
         * The default RefBean is built on each call, so the "home" instance id comes from
         * LogIdProvider at that moment. The url and RefBean reach the fragment only through the
         * arguments keys "url" and "ref".
         */
        fun newInstance(url: String,
                        refBean: RefBean = RefBean("home", "", LogIdProvider.getInstance().getInstId("home"), "", "", "", ""))
                : H5VipFragment {

            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putParcelable("ref", refBean)

            val fragment = H5VipFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Report the page view and the bottom navigation button exposure
    override fun onResume() {
        super.onResume()
        // An empty parameter map is sent with "vip_page_show" through the application-scoped
        // tracker, while page_monitor below uses the activity.
        val eventMap = hashMapOf<String, String>()
        EventTracker.get(SampleApplication.getInstance()).track("vip_page_show", eventMap)

        val eventMapPage = hashMapOf<String, String>().apply {
            put("page_name", "会员页")
            put("page_id", "21458")
        }
        EventTracker.get(requireActivity()).track("page_monitor", eventMapPage)

        // The same event name is also passed to AppConfig.track, so each resume reports it to two
        // trackers.
        AppConfig.track("vip_page_show")


        // These two ids are fetched once and reused in both the log map and RefTracker, so both
        // record the same values.
        val objectTypeInst = LogIdProvider.getInstance().getObjectInstId("app_home_bottom_navi_btn")
        val eventId = LogIdProvider.getInstance().getEventId("app_home_bottom_navi_btn")
        // A linked map keeps the keys in insertion order when they are handed to logNew.
        val map = linkedMapOf<String, String>()
        map["event_type"] = "show"
        map["page_type"] = "home"
        map["page_id"] = ""
        map["page_inst_id"] = LogIdProvider.getInstance().getInstId("home")
        map["parent_type"] = "app_home_bottom_navi_area"
        map["parent_id"] = LogIdProvider.getInstance().getInstId("app_home_bottom_navi_area")
        map["parent_inst_id"] = LogIdProvider.getInstance().getInstId("app_home_bottom_navi_area")
        map["object_type"] = "app_home_bottom_navi_btn"
        map["object_id"] = ""
        map["object_inst_id"] = objectTypeInst
        map["event_id"] = eventId
        map["object_order"] = "0"
        MakaLogManagerNew.logNew(map)

        // RefTracker is written after logging, so after each resume it holds this screen's home
        // and bottom-navigation ids in place of any earlier ones.
        RefTracker.setPageType("home")
        RefTracker.setPageId("")
        RefTracker.setPageInstId(LogIdProvider.getInstance().getInstId("home"))
        RefTracker.setObjectType("app_home_bottom_navi_btn")
        RefTracker.setObjectInstId(objectTypeInst)
        RefTracker.setObjectId("")
        RefTracker.setEventId(eventId)
    }
}
