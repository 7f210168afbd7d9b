/*
 * Home screen fragment that acts as the view for ChannelPresenter. It attaches the presenter in
 * onViewCreated, starts the first load on the first onResume, and detaches it in onDestroyView.
 * The presenter's callbacks then fill the UI: showHomeData fills the navigator and recommend rows
 * and the floor pager with its tabs, showAdvertiseBanner fills the carousel, showFloatingIcon sets
 * up the edge icon, and onGetActivityConfig may open a delayed activity dialog. A swipe over the
 * root layout tucks the floating icon half off screen, and tapping the tucked icon slides it back.
 * Clicks open links through the jump provider and send analytics events.
 */
package com.garlanex.store.ui.home

import com.common.base.log.EventTracker as AnalyticsTracker
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.AppConfig
import com.garlanex.app.util.prefs.PreferenceStore
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.core.extensions.autoCleared
import com.common.core.storage.LocalStore
import com.common.ktex.debugLog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.EventBus as CoreBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.event.SuspendAdvEvent
import com.garlanex.store.ui.CategoryTabs
import com.garlanex.store.ui.FloorFragmentPagerAdapter
import com.garlanex.store.ui.RecommendsRecyclerAdapter
import com.garlanex.store.ui.SiteLabelInfo
import com.garlanex.store.ui.dialog.CommonActivityDialog
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.store.view.DispatchFrameLayout
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.event.PreferenceChangedEvent as PreferNameChangedEvent
import com.garlanex.user.event.UserLoginStateEvent
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.store_home_fragment.*

class HomeFragment : BaseFragment(layoutId = R.layout.store_home_fragment), HomeChannelView {
    // Created with the fragment, so it lives longer than any one view; each new view attaches it
    // and onDestroyView detaches it.
    private val presenter: ChannelPresenter = ChannelPresenter()
    // Looked up through the router once, on first use. NONE mode adds no locking, so the first
    // access must not race across threads.
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
    // These three adapters go through autoCleared and can be null, so later code reaches them with
    // safe calls.
    private var navigatorsRecyclerAdapter: NavigatorsRecyclerAdapter? by autoCleared()
    private var recommendsRecyclerAdapter: RecommendsRecyclerAdapter? by autoCleared()
    // Null means no pager adapter exists yet for this view; showHomeData uses that to choose
    // between creating one and updating the current one.
    private var floorFragmentPagerAdapter: FloorFragmentPagerAdapter? by autoCleared()
    // Read once at construction. It serves as the right edge when deciding whether the floating
    // icon is tucked.
    val screenWidth = ScreenUtils.getScreenWidth()
    // Resting x of the floating icon, taken from a layout pass; 0 means it has not been recorded.
    // tuckFloatingView only animates while the icon sits at this x.
    var floatingX = 0
    // Holds the login-state subscription made in onViewCreated, disposed in onDestroyView.
    var disposable: Disposable? = null
    // Stops the logged-in path of onGetActivityConfig from adding the activity dialog twice for
    // this fragment instance.
    var loveDayDialogShown: Boolean = false
    // Makes only the first onResume show the loading state and request data; later resumes skip
    // the load.
    private var initialLoadDone = false
    var paused = false
    var bannerReady = false

    // Passes the names on only when the parent is a HomeContainerFragment, but posts the event on
    // the bus in every case.
    override fun updatePreferName(templatePreferName: String, industryName: String) {
        (parentFragment as? HomeContainerFragment)?.updatePreferName(templatePreferName, industryName)

        CoreBus.getInstance().post(PreferNameChangedEvent(templatePreferName))
    }

    // Loads the icon image, makes the icon visible, and sets a click listener that chooses between
    // sliding back and opening jumpUrl.
    override fun showFloatingIcon(url: String, jumpUrl: String) {
        Glide.with(requireContext()).load(url).into(iv_floating_right)
        iv_floating_right.visibility = View.VISIBLE
        iv_floating_right
                .setOnClickListener(object : View.OnClickListener {
                    private fun slideBack(view: View) {
                        view.animate().translationX(0f).alpha(1f).start()
                    }

                    override fun onClick(v: View) {
                        // A right edge past the screen means the icon is tucked. For example, with
                        // screenWidth 1080, x 1000 and width 150, the edge is 1150 > 1080, so the
                        // tap slides the icon back instead of opening the link.
                        if (v.x + v.width > screenWidth) {
                            slideBack(v)
                        } else {
                            mJumpProvider.showMessage(requireContext(), jumpUrl)
                        }
                    }
                })
    }

    override fun showAdvertiseBanner(advertisements: List<Advertising.AdvertisementsBean.AdvertisementListBean>) {
        // An empty list hides the carousel, but bannerReady is still set.
        if (advertisements.size == 0) {
            banner.visibility = View.GONE
            bannerReady = true
            return
        }
        for (x in advertisements) {
            val map = HashMap<String, String>()
            map.put("banner_alias", x.alias ?: "")
            debugLog(x.alias ?: "")
        }

        banner.setAdapter(object : BannerImageAdapter<Advertising.AdvertisementsBean.AdvertisementListBean>(advertisements) {
            override fun onBindView(holder: BannerImageHolder, data: Advertising.AdvertisementsBean.AdvertisementListBean, position: Int, size: Int) {

                // Each slide gets rounded corners with a radius of 30 px.
                Glide.with(holder.itemView).load(data.url).apply(RequestOptions.bitmapTransform(RoundedCorners(30))).into(holder.imageView)
            }

        }).setIndicator(RectangleIndicator(getContext()))
                .addBannerLifecycleObserver(this)
                .setOnBannerListener(object : OnBannerListener<Advertising.AdvertisementsBean.AdvertisementListBean> {


                    // The click event goes out before navigation. The alias goes through toString
                    // on a nullable value, so a missing alias is recorded as the text "null".
                    override fun OnBannerClick(data: Advertising.AdvertisementsBean.AdvertisementListBean?, position: Int) {


                        this@HomeFragment.debugLog((data?.jumpUrl).toString())
                        var params = HashMap<String, Any>()
                        params["banner_alias"] = data?.alias.toString()
                        AnalyticsTracker.track("app_homepage_central_banner_click", params)

                        if (data != null) {
                            // Navigation happens only when the item and its jumpUrl are both
                            // present.
                            data.jumpUrl?.let { mJumpProvider.showMessage(requireContext(), it) }
                        }

                    }

                })

        // The carousel is made visible only after its adapter, indicator and listener are set.
        banner.visibility = View.VISIBLE
        bannerReady = true
    }

    override fun showEmptyState() {
        showEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching first stops presenter callbacks from reaching views that are about to go away;
        // the login subscription is disposed for the same reason.
        presenter.detach()
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (!initialLoadDone) {
            initialLoadDone = true
            showLoading()
            presenter.loadData(swipeRefresh = true)
        }
        // Logged on every resume, not only on the first load.
        AppConfig.config.logEvent("floor_show")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //页面检测
        val params = HashMap<String, String>()
        params["page_name"] = "首页"
        params["page_id"] = "21455"
        EventTracker.getInstance(requireContext()).track("page_monitor", params)

        // attach comes before initChannels so that callbacks fired during init already have a
        // view.
        presenter.attach(this)
        presenter.initChannels(1)

        // Guest mode never refreshes channels here. A logged-in user gets a refresh on each later
        // UserLoginStateEvent rather than right away, and a logged-out user gets one at once.
        if (!AppConfig.config.isGuestMode()) {
            if (DefaultUserRepo.getInstance().isLogin) {
                disposable = CoreBus.getInstance().observe(UserLoginStateEvent::class.java).subscribe(
                        { presenter.refreshChannels() }, {})
            } else {
                presenter.refreshChannels()
            }
        }

        AppConfig.config.isSessionFlag = false

        // The diversion popup opens only when HomePopupGate allows it for this context.
        if (HomePopupGate.shouldShow(context))
            showPopup("homepage_pop_up")

        // Any swipe passed through the root layout tucks the floating icon.
        fl_main.setOnDispatchTouchListener(object : DispatchFrameLayout.OnSwipeListener {
            override fun onSwipe() {
                tuckFloatingView(iv_floating_right)
            }
        })

        // The first layout pass with a nonzero x stores the icon's resting position. The next pass
        // after that removes the listener. If x stays 0, the listener keeps running on every
        // layout.
        iv_floating_right?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (iv_floating_right != null) {
                    if (floatingX == 0) {
                        floatingX = iv_floating_right.x.toInt()
                    } else {
                        iv_floating_right?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })


        // Shows the parent's category bar while the app bar is collapsed and hides it while
        // expanded; other states change nothing.
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {
                state.name
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED -> //展开状态
                        (parentFragment as? HomeContainerFragment)?.setCategoryVisibility(View.GONE)
                    AppBarStateChangeListener.State.COLLAPSED -> //折叠状态
                        (parentFragment as? HomeContainerFragment)?.setCategoryVisibility(View.VISIBLE)
                    else -> {
                    }
                }
            }
        })

        // Navigator click: opens the item's link, sends a booth event with the item's track
        // properties, then a category event with its position.
        rv_navigators.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        navigatorsRecyclerAdapter = NavigatorsRecyclerAdapter().apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    getItem(position)?.let {
                        mJumpProvider.showMessage(requireContext(), it.jumpUrl)

                        // 埋点
                        trackBoothClick(it)

                        trackCategoryClick("顶级导航点击", it.name, position)
                    }
                }
            })
        }
        rv_navigators.adapter = navigatorsRecyclerAdapter

        rv_recommends.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        recommendsRecyclerAdapter = RecommendsRecyclerAdapter().apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    getItem(position)?.let {
                        // Unlike the navigator row, this row guards against a missing context and
                        // sends no analytics.
                        context?.let { it1 -> mJumpProvider.showMessage(it1, it.jumpUrl) }
                    }
                }
            })
        }

        rv_recommends.adapter = recommendsRecyclerAdapter
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                // AppBarLayout offsets are 0 when fully expanded and negative while scrolling up,
                // so pull-to-refresh works only with the app bar fully open.
                swipe_refresh.setEnabled(i >= 0)
            }
        })
        // Stays off until showHomeData turns it on, so no pull can start before the first data
        // arrives.
        swipe_refresh.setEnabled(false)
        // A pull reloads through the same path as the first load.
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadData(swipeRefresh = true)
            }

        })

        // Tab looks on select and unselect are handled by CategoryTabs; reselecting does nothing.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                CategoryTabs.unselectTab(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                CategoryTabs.selectTab(tab)
            }
        })
    }

    override fun showPopup(tag: String) {
        // childFragmentManager can only be used while the fragment is added, so the dialog is
        // skipped otherwise.
        if (!isAdded)
            return
        DialogWechatDiversion.newInstance().show(childFragmentManager, tag)
    }

    override fun showErrorMessage(msg: String, retry: Boolean) {
    }

    // Same request as the first load, with the loading state shown again.
    override fun retry() {
        showLoading()
        presenter.loadData(swipeRefresh = true)
    }


    override fun onErrorCode(retry: Boolean, code: String) {
    }

    override fun onSiteList(siteList: List<SiteBean>, index: Int) {
    }

    override fun onSiteLabelInfo(siteLabelInfo: SiteLabelInfo) {
    }

    // Animates only from the resting x, so repeated swipes while tucked do nothing. The shift is
    // half the width plus the gap to the screen edge. With screenWidth 1080, right 1050 and width
    // 120, it moves 60 + 30 = 90, leaving 60 px visible at half opacity.
    private fun tuckFloatingView(view: View) {
        if (floatingX == view.x.toInt()) {
            view.animate().translationX(view.width / 2f + (screenWidth - view.right)).alpha(0.5f).start()
        }
    }

    override fun onResourceReceived(data: ResourceData?) {
        // Shows a toast each time new resource data arrives.
        ToastUtils.showShort("获取了新的资源位数据")
    }

    override fun onResourceLoaded(data: ResourceData?) {

    }

    // Turns off the spinner and turns on pull-to-refresh, then fills the rows. Recommends are
    // hidden when null or empty. Everything that touches childFragmentManager waits for the
    // isAdded check below.
    override fun showHomeData(homeModel: HomeModel) {
        showContent()

        swipe_refresh.setEnabled(true)
        swipe_refresh.setRefreshing(false)

        navigatorsRecyclerAdapter?.setNewData(homeModel.navigators)

        if (homeModel.recommends.isNullOrEmpty()) {
            rv_recommends.visibility = View.GONE
        } else {
            rv_recommends.visibility = View.VISIBLE
            recommendsRecyclerAdapter?.setNewData(homeModel.recommends)
        }

        if (!isAdded) {
            return
        }
        // The pager adapter is built once per view; later loads replace its columns in place, so
        // the child fragments stay on the same manager.
        if (floorFragmentPagerAdapter == null) {
            floorFragmentPagerAdapter = FloorFragmentPagerAdapter("首页", "首页楼层", homeModel.specialColumns, childFragmentManager)
            viewPager.adapter = floorFragmentPagerAdapter

        } else {
            floorFragmentPagerAdapter?.updateSpecialColumns(homeModel.specialColumns)
        }
        // Non-null here because both branches above leave it set. Using the page count as the
        // limit keeps every floor page alive instead of rebuilding it on swipe.
        viewPager.offscreenPageLimit = floorFragmentPagerAdapter!!.count
        tab.setupWithViewPager(viewPager)
        // Custom tab views are built after setupWithViewPager has made the tabs, and the current
        // page's tab is marked.
        requireContext().let {
            CategoryTabs.setup(it, tab, homeModel.specialColumns, viewPager.currentItem)
        }
    }

    // The suspend ad is posted whenever present, before any dialog check. The dialog needs the
    // stored has-shown flag to be false, the fragment to be added, and a non-empty home_dialog
    // image_url. Logged-in users see it only with no VIP record and at most once per instance;
    // logged-out users get no such once-only check.
    override fun onGetActivityConfig(info: HomeActivityConfigInfo?) {

        // 处理浮动按钮点击后的点击事件以及广告的配置相关的信息的路由
        if (info != null) {

            if (info.suspend_adv != null) {
                CoreBus.getInstance().post(SuspendAdvEvent(info.suspend_adv!!))
            }

            PreferenceStore.getBoolean(requireContext(), "home_activity_dialog_has_shown", false)
                    .toString()
            if (PreferenceStore.getBoolean(requireContext(), "home_activity_dialog_has_shown", false)) {
                return
            }

            if (!isAdded) {
                return
            }
            if (info.home_dialog == null) {
            } else if (TextUtils.isEmpty(info.home_dialog?.image_url)) {
            } else {

                // 如果已登陆,处理登陆后会员Vip的动图情况
                if (DefaultUserRepo.getInstance().isLogin) {

                    // 未开通过会员,恋爱日可以显示
                    if (DefaultUserRepo.getInstance().highestUserVip == null) {
                        if (!loveDayDialogShown) {
                            // Handler() uses the calling thread's Looper, so that thread must have
                            // one. The dialog appears after 1000 ms.
                            Handler().postDelayed({

                                val dialog = CommonActivityDialog.newInstance(
                                        R.layout.store_home_activity_dialog,
                                        info)
                                if (dialog != null) {
                                    dialog.setListener {
                                        // A link with the vipActivity prefix, or an empty link,
                                        // opens the page tagged home_love_day; any other link
                                        // opens as a plain page.
                                        val link_url = info.home_dialog?.link_url ?: ""
                                        if (!TextUtils.isEmpty(link_url)) {
                                            if (link_url.startsWith("maka://home/vip/vipActivity")) {
                                                mJumpProvider.openPageWithJsonTail(requireContext(),
                                                        true,
                                                        "home_love_day",
                                                        null,
                                                        null)
                                            } else {
                                                mJumpProvider.openPageWithParams(requireContext(),
                                                        link_url,
                                                        false,
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        false)
                                            }
                                        } else {
                                            mJumpProvider.openPageWithJsonTail(requireContext(),
                                                    true,
                                                    "home_love_day",
                                                    null,
                                                    null)
                                        }
                                    }
                                }

                                // Checked again after the delay, because the fragment may have
                                // been removed during that second.
                                if (!(isAdded)) {
                                    return@postDelayed
                                }

                                // commitAllowingStateLoss lets the add go ahead even if state has
                                // already been saved; the cost is that the add can be lost on
                                // restore.
                                childFragmentManager.beginTransaction()
                                        .add(dialog!!, "loveDay")
                                        .commitAllowingStateLoss()

                                loveDayDialogShown = true
                            }, 1000 /*延迟执行的时间*/)
                        }
                    }
                } else {
                    // The logged-out path only ever opens the home_love_day page on click,
                    // whatever link_url holds.
                    Handler().postDelayed({
                        val dialog = CommonActivityDialog.newInstance(
                                R.layout.store_home_activity_dialog,
                                info)
                        if (dialog != null) {
                            dialog.setListener {
                                mJumpProvider.openPageWithJsonTail(requireContext(),
                                        true,
                                        "home_love_day",
                                        null,
                                        null)
                            }
                        }

                        if (!(isAdded)) {
                            return@postDelayed
                        }

                        childFragmentManager.beginTransaction()
                                .add(dialog!!, "loveDay")
                                .commitAllowingStateLoss()

                        loveDayDialogShown = true
                    }, 1000 /*延迟执行的时间*/)
                }

            }
        }
    }

    // The track properties are added after current_page_name, so a property with the same key
    // replaces it.
    private fun trackBoothClick(classify: Classify) {
        val params = HashMap<String, Any?>()
        params["current_page_name"] = "首页"
        val track = classify.track
        if (track != null) {
            track.properties?.let { params.putAll(it) }
        }
        AnalyticsTracker.track("booths_click", params)
    }

    private fun trackCategoryClick(eventName: String, category: String?, position: Int) {
        val params = HashMap<String, String?>()
        // The item named "更多" always reports location 9999; others report a 1-based position, so
        // position 0 gives "1".
        if (category?.equals("更多") == true) {
            params["location_num"] = "9999"
        } else {
            params["location_num"] = (position + 1).toString()
        }
        params["category"] = category
        // The stored preference name defaults to "", so the key is present even when nothing has
        // been saved.
        params["template_preference_name"] = LocalStore.getString(Utils.getApp(), "preference_name", "")!!
        EventTracker.getInstance(context).track("mall_category_location", params)
    }

    fun consumeHomeBanners(homeBannerList: List<NewBanner>) {

    }

    override fun onSiteInfo(info: SiteInfo?) {
    }

    override fun onPreferenceSwitch(sps: SetPreferenceSwitch?) {
    }
}
