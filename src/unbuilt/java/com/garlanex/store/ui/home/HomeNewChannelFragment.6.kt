package com.garlanex.store.ui.home

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.base.AppConfig
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.MinSpacingTabLayout
import com.common.base.OpenPreferenceEvent
import com.common.base.RefTracker
import com.common.base.SettingChangedEvent
import com.common.base.UserInfoEvent
import com.common.base.log.EventTracker
import com.common.base.utils.RxSchedulers
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.bus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.CodeChangedEvent
import com.garlanex.store.event.PreferenceTipEvent
import com.garlanex.store.event.VipCodeEvent
import com.garlanex.store.event.ToastMessageEvent
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.view.MySwipeRefreshLayout
import com.zhy.view.flowlayout.FlowLayout
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap

/**
 * An empty pageId means the home page: the channel loads with an empty type plus home data. Any
 * other value is a site id: the channel loads as "site", and site info is fetched too.
 */
class HomeNewChannelFragment : BaseFragment(), HomeChannelView {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var hasLoadedSites = false
    private var floorFragment: FloorNewFragment? = null
    private var floorLoaded = false
    private var isDataLoaded = false
    private var loadThread: Thread? = null
    private var disposable: Disposable? = null
    private var templateName: String? = null
    private var labelChangeDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null
    private var bannerDisposable: Disposable? = null
    private var preferenceTipDisposable: Disposable? = null
    private var adDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null
    private var resourceGroups = ArrayList<List<ResourceDataCotnent>>()
    private var pageId: String = ""
    private var iconItems: ArrayList<ResourceDataCotnent>? = ArrayList()
    private var siteList: ArrayList<SiteBean>? = ArrayList()
    private val presenter: ChannelPresenter = ChannelPresenter()
    private var firstLoad: Boolean = false
    private var isEmptyLayoutShown: Boolean = false
    private var industryName2: String? = null
    private var pageIndex: Int = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        if (!firstLoad){
            swipeRefreshLayout?.setBackgroundColor(Color.parseColor("#F1F3F5"))
        }

        // floorLoaded is set before visibility is replayed, so the replay below runs lazyLoad and
        // exposure but skips the page_view logging in setUserVisibleHint.
        floorLoaded = true
        // isDataLoaded is true only if the fragment was made visible before its views existed; the
        // visibility is replayed now that the views can be found.
        if (isDataLoaded) {
            setUserVisibleHint(true)
        }
        // Only a "preference" settings change reloads the activity config and home data; other
        // types are ignored.
        loadDisposable =CoreEventBus.getInstance().toObservable(SettingChangedEvent::class.java)
                .a(RxSchedulers.applySchedulers())
                .b({ event ->
                    if (event.type == "preference") {
                        onGetActivityConfig(null)
                        presenter.loadHomeData()
                    }

                }, { })

        val mainAppBar = requireView().findViewById<AppBarLayout>(R.id.appbar)
        mainAppBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State) {
                state.name
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED -> {
                        //展开状态
                        (parentFragment as? HomeContainerFragment)?.setCategoryVisibility(View.GONE)
                    }
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        //折叠状态
                        (parentFragment as? HomeContainerFragment)?.setCategoryVisibility(View.VISIBLE)
                    }
                    else -> {
                        //中间状态
                    }
                }
            }
        })
        // The code, VIP, user-info and preference-tip subscriptions exist only on the home page.
        if (pageId.isEmpty()) {
            labelChangeDisposable =CoreEventBus.getInstance().toObservable(CodeChangedEvent::class.java)
                    .a(RxSchedulers.applySchedulers())
                    .b({ event ->
                        presenter.loadByCode(event.code)
                    }, { })
            adDisposable =CoreEventBus.getInstance().toObservable(VipCodeEvent::class.java)
                    .a(RxSchedulers.applySchedulers())
                    .b({ vipEvent ->
                        if (!TextUtils.isEmpty(vipEvent.code)) {
                            vipEvent.code
                            presenter.loadByCode(vipEvent.code!!)
                        }
                    }, { })
            bannerDisposable =CoreEventBus.getInstance().toObservable(UserInfoEvent::class.java)
                    .a(RxSchedulers.applySchedulers())
                    .i({
                        // The channel reloads on a user-info change only when the login type is 0.
                        if (AppConfig.getLoginType() == 0) {
                            // A null or empty channelSite is treated as the home channel.
                            if (channelSite == null || channelSite!!.isEmpty()) {
                                presenter?.loadChannel("", channelSite)
                            } else {
                                presenter?.loadChannel("site", channelSite)
                            }
                        }
                    })
            preferenceTipDisposable =CoreEventBus.getInstance().toObservable(PreferenceTipEvent::class.java)
                    .a(RxSchedulers.applySchedulers())
                    .b({ event ->
                        // 是否显示偏好设置引导条
                        if (event.needShow) {
                            // The tip shows only while preferences are unset and the tip was never
                            // closed. Tapping the card hides it without marking it closed, so a
                            // later event can show it again. The close icon marks it closed.
                            if (!AppConfig.isPreferenceSet() && !AppConfig.isPreferenceTipClosed()) {
                                requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).visibility = View.VISIBLE
                                requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        CoreEventBus.getInstance().post(OpenPreferenceEvent(""))
                                        requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).visibility = View.GONE
                                    }
                                })
                                requireView().findViewById<ImageView>(R.id.iv_preference_close).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).visibility = View.GONE
                                        AppConfig.markPreferenceTipClosed(true)
                                    }
                                })
                            }
                        } else {
                            requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).visibility = View.GONE
                        }
                    }, { })
        }
        // A toast event reloads the whole page: it expands the app bar, refreshes the floor and
        // reloads the channel. Home data is reloaded for the home page; site info is reloaded for
        // a site.
        disposable =CoreEventBus.getInstance().toObservable(ToastMessageEvent::class.java)
                .a(RxSchedulers.applySchedulers())
                .b({ event ->
                    setEmptyLayoutShown(true)
                    val mainAppBar2 = requireView().findViewById<AppBarLayout>(R.id.appbar)
                    // A view with no layout params fails here with a NullPointerException before
                    // the cast.
                    val layoutParams = mainAppBar2.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams")
                    val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
                    if (behavior is AppBarLayout.Behavior) {
                        val appBarLayoutBehavior = behavior as AppBarLayout.Behavior
                        val topAndBottomOffset = appBarLayoutBehavior.topAndBottomOffset
                        // An offset of 0 means fully expanded; resetting it opens the app bar
                        // again before the content reloads.
                        if (topAndBottomOffset != 0) {
                            appBarLayoutBehavior.topAndBottomOffset = 0
                        }
                    }

                    floorFragment?.refreshData(channelSite, "", false)
                    if (channelSite == null || channelSite!!.isEmpty()) {
                        presenter?.loadChannel("", channelSite)
                        presenter?.loadHomeData()
                    } else {
                        presenter?.loadChannel("site", channelSite)
                    }
                    if (channelSite != null && !channelSite!!.isEmpty()) {
                        presenter?.loadSiteInfo(channelSite)
                    }
                }, { })
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when expanded and negative while collapsing, so
                // pull-to-refresh works only with the app bar fully open.
                if (!isRefreshDisabled()) {
                    val refreshLayout: SwipeRefreshLayout? = getView()?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                    // 设置跟随效果
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(verticalOffset >= 0)
                    }
                }
            }
        })
        // Refresh starts disabled; the offset listener above turns it on once the app bar reports
        // it is expanded.
        swipeRefreshLayout?.setEnabled(false)
        swipeRefreshLayout?.setOnRefreshListener({ this.refresh() })

        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).setSelectedTabIndicatorHeight(0)

        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).addOnTabSelectedListener(object : android.widget.TabHost.OnTabChangeListener, TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every tab must carry a TextView as its custom view, or this cast throws.
                val tv = tab?.customView as TextView
                tv.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                tv.setTextColor(resources.getColor(R.color.white))
                // While isRefreshing is true, selecting a tab only restyles it: nothing is logged
                // and the floor is not reloaded.
                if (!isRefreshing) {
                    val fromPage = if (channelSite == null || channelSite!!.isEmpty()) "home" else "site"
                    MakaLogEventBean("click", "page_tag_btn", tv.tag.toString(), tab!!.position.toString(), fromPage, channelSite ?: "home", "", "", "", "", "")
                    setPageName(tv.tag.toString())
                    setTabIndex(tab.position)

                    val flowLabels = requireView().findViewById<FlowLayout>(R.id.flow_labels)
                    // Every label is first reset to the unselected style, so only the pageIndex
                    // label ends up highlighted.
                    for (i in 0 until flowLabels.childCount) {
                        val v = flowLabels.getChildAt(i).findViewById<TextView>(R.id.tv_label)
                        v.background = resources.getDrawable(R.drawable.shape_bg_gray_4)
                        v.setTextColor(Color.parseColor("#B101070D"))
                    }
                    // pageIndex must be below flowLabels.childCount; otherwise getChildAt returns
                    // null and the label lookup throws.
                    val v = flowLabels.getChildAt(pageIndex).findViewById<TextView>(R.id.tv_label)
                    v.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                    v.setTextColor(resources.getColor(R.color.white))
                    floorFragment?.refreshData(channelSite, tv.tag.toString())
                }
               setEmptyLayoutShown(false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView as TextView
                tv.background = resources.getDrawable(R.drawable.shape_bg_gray_4)
                tv.setTextColor(Color.parseColor("#B101070D"))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabChanged(tabId: String?) {}
        })

        // 行为日志埋点
        val logParams = HashMap<String, String>()
        logParams["page_name"] = "首页"
        logParams["page_id"] = "21455"
        EventTracker.getInstance(getContext()).track("page_monitor", logParams)

    }

    fun getCurrentThread(): Thread? {
        return loadThread
    }

    fun getSites(): ArrayList<SiteBean>? {
        return siteList
    }

    val isPageLoaded: Boolean
        get() = hasLoadedSites

    /**
     * Setting isEmptyLayoutShown makes isRefreshing true, which stops tab selections from
     * reloading until it is cleared.
     */
    fun refresh() {
        this.isEmptyLayoutShown = true
        val currentHost = pageId
        floorFragment?.refreshData(currentHost, "", false)
        if (currentHost.isEmpty()) {
            presenter.loadChannel("", currentHost)
            presenter.loadHomeData()
        } else {
            presenter.loadChannel("site", currentHost)
        }
        if (!currentHost.isEmpty()) {
            presenter.loadSiteInfo(currentHost)
        }
    }

    /**
     * A retry reloads only the channel, not the home data or the site info.
     */
    override fun retry() {
        this.showLoading()
        val host = pageId
        if (host.isEmpty()) {
            presenter.loadChannel("", host)
        } else {
            presenter.loadChannel("site", host)
        }
    }

    val isRefreshing: Boolean
        get() = isEmptyLayoutShown

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isDataLoaded = true
            lazyLoad()
            logExposures()
            floorFragment?.setExposureReady(true)
            // Page-view logging runs only while floorLoaded is still false, that is when the hint
            // arrives before onViewCreated.
            if (!floorLoaded) {
                val params = HashMap<String, String>()
                params["event_type"] = "page_view"
                val fromId = pageId
                val newPageId: String
                // For the home page, "page_id" is logged as an empty string.
                if (fromId.isEmpty()) {
                    MakaLogEventBean("page_view", "home", "home", pageType = "home", pageId = "home")
                    presenter.loadHomeData()
                    newPageId = ""
                } else {
                    newPageId = fromId
                    MakaLogEventBean("page_view", "site", newPageId)
                }
                // "site_channel" is logged as the page type for both the home page and a site
                // page.
                params["page_type"] = "site_channel"
                params["page_id"] = newPageId
                params["ref_page_type"] = RefTracker.getRefPageType()
                params["ref_page_id"] = RefTracker.getRefPageId()
                params["ref_object_type"] = RefTracker.getRefObjectType()
                params["ref_object_id"] = RefTracker.getRefObjectId()
                // Each page view gets a new page instance id and event id, so repeated visibility
                // yields separate records.
                params["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().createPageInstId("site_channel")
                params["pageview_event_id"] = LogIdProvider.InstanceIdHelper.getInstance().createEventId("pageview")
                params["ref_page_inst_id"] = RefTracker.getRefPageInstId()
                params["ref_object_inst_id"] = RefTracker.getRefObjectInstId()
                params["ref_event_id"] = RefTracker.getRefEventId()
                MakaLogManagerNew.logNew(params)
            }
        } else {
            // Exposures stop as soon as the fragment is hidden, so hidden items are not counted.
            isDataLoaded = false
            floorFragment?.setExposureReady(false)
        }
    }
}
