/*
 * Shows a web page with pull-to-refresh turned off, and reloads it when membership, login, logout
 * or coupon events arrive on the shared event bus. Subscriptions are created in onCreate with
 * main-thread delivery, and their handles are disposed in onDestroy. newInstance passes the url
 * and a RefBean through fragment arguments. Each onResume reports the same event names, page id
 * and bottom-navigation exposure as H5VipFragment, then overwrites RefTracker's fields.
 */
package com.garlanex.app.common.webview

import android.annotation.SuppressLint
import android.os.Bundle
import com.common.base.AppConfig
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.VipRefreshEvent
import com.common.base.log.EventTracker
import com.common.base.utils.RxSchedulers
import com.garlanex.app.SampleApplication
import com.garlanex.core.EventBus
import com.garlanex.store.ui.dialog.CouponFromEvent
import com.garlanex.user.event.LoginEvent
import com.garlanex.user.event.LogoutEvent
import io.reactivex.disposables.Disposable

/**
 * 会员界面
 */

@SuppressLint("LogNotTimber")
class HomeWebFragment : WebViewFragmentNew() {

    /**
     * Each handle is null until onCreate subscribes and is disposed in onDestroy.
     */
    private var disposableVip: Disposable? = null

    private var disposableLogin: Disposable? = null
    private var disposableLogout: Disposable? = null
    private var disposableCoupon: Disposable? = null

    override fun initViews() {
        super.initViews()
        // Nothing in this class turns pull-to-refresh back on.
        mSwipeRefreshLayout.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four subscriptions just call refresh(). Only this one prints errors; the others end
        // silently on an error.
        disposableVip = EventBus.CoreEventBus.instance.ofType(VipRefreshEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({
                    refresh()
                }, {
                    it.printStackTrace()
                })

        disposableLogin = EventBus.CoreEventBus.instance.ofType(LoginEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})

        disposableLogout = EventBus.CoreEventBus.instance.ofType(LogoutEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})

        disposableCoupon = EventBus.CoreEventBus.instance.ofType(CouponFromEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({ refresh() }, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls skip handles that were never assigned.
        disposableCoupon?.dispose()
        disposableLogin?.dispose()
        disposableLogout?.dispose()
        disposableVip?.dispose()
    }

    companion object {
        /**
         * The default RefBean is rebuilt on each call, with the "home" instance id taken from
         * LogIdProvider at that moment.
         */
        fun newInstance(url: String,
                        refBean: RefBean = RefBean("home", "", LogIdProvider.getInstance().getInstId("home"), "", "", "", ""))
                : HomeWebFragment {

            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putParcelable("ref", refBean)

            val fragment = HomeWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Report the page view and the bottom navigation button exposure
    override fun onResume() {
        super.onResume()
        // An empty map goes with "vip_page_show" to the application-scoped tracker, and the same
        // name is also sent through AppConfig.track below.
        val eventMap = hashMapOf<String, String>()
        EventTracker.get(SampleApplication.getInstance()).track("vip_page_show", eventMap)

        val eventMapPage = hashMapOf<String, String>().apply {
            put("page_name", "会员页")
            put("page_id", "21458")
        }
        EventTracker.get(requireActivity()).track("page_monitor", eventMapPage)

        AppConfig.track("vip_page_show")


        // These ids are fetched once, so the log entry and RefTracker carry identical values.
        val objectTypeInst = LogIdProvider.getInstance().getObjectInstId("app_home_bottom_navi_btn")
        val eventId = LogIdProvider.getInstance().getEventId("app_home_bottom_navi_btn")
        // Insertion order of the keys is kept in the map handed to logNew.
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

        // Written after logging, so after each resume RefTracker holds this screen's ids.
        RefTracker.setPageType("home")
        RefTracker.setPageId("")
        RefTracker.setPageInstId(LogIdProvider.getInstance().getInstId("home"))
        RefTracker.setObjectType("app_home_bottom_navi_btn")
        RefTracker.setObjectInstId(objectTypeInst)
        RefTracker.setObjectId("")
        RefTracker.setEventId(eventId)
    }
}
