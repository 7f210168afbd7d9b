/*
 * Builds the store home screen from presenter callbacks, cached data and event-bus messages. The
 * fragment implements HomeChannelView and attaches a ChannelPresenter in onViewCreated. It then
 * requests sites, wires the app bar, pull-to-refresh and bus subscriptions, adds a
 * FloorNewFragment child, and replays the cached site list from ACache. onSiteListLoaded splits
 * sites into a paged grid navigator and a horizontal topic list. onGetResource turns resource
 * slots into banners, a splash image prefetch and a config that onGetActivityConfig uses to post
 * buoy events and show a popup capped per day. onDestroyView detaches the presenter, disposes
 * every subscription and interrupts the image thread.
 */
package com.garlanex.store.ui.home

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.garlanex.app.event.UserInfoEvent as UserEvent
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ACache
import com.common.base.utils.ActivityChecker
import com.common.base.utils.RxSchedulers
import com.common.core.extensions.autoCleared
import com.common.core.storage.LocalStore
import com.common.ktex.logd
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.HomeDialog
import com.garlanex.store.MineMemberBuoy
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.SuspendAdv
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.event.CouponCodeEvent
import com.garlanex.store.event.HomeRefreshEvent
import com.garlanex.store.event.MineMemberBuoyEvent
import com.garlanex.store.event.SuspendAdvEvent
import com.garlanex.store.event.VipCodeEvent
import com.garlanex.store.guide.HomeGuideComponentOne
import com.garlanex.store.guide.HomeGuideComponentThree
import com.garlanex.store.ui.SiteLabelInfo
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.garlanex.store.ui.adapter.HomeNavigatorBannerAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.dialog.CommonActivityDialog
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.floor.TopicCenterActivity
import com.garlanex.store.view.MySwipeRefreshLayout
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.event.PreferenceChangedEvent
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.ceil
import kotlin.math.min
import org.json.JSONObject
import com.common.base.log.EventTracker as StatTracker

/**
 * Results from ChannelPresenter arrive through the HomeChannelView overrides below, so most screen
 * updates happen in those callbacks rather than in lifecycle methods.
 */
class HomeNewFragment : BaseFragment(R.layout.store_home_fragment_2),
    HomeChannelView {

    /**
     * Pages for the grid navigator banner, each holding at most ten entries cut from gridSites by
     * buildNavigatorPages, which clears and refills it on every site-list load.
     */
    private var pageGroups: ArrayList<List<SiteBean>>? = arrayListOf()

    private var navigatorAdapter: HomeNavigatorBannerAdapter? = null

    /**
     * The router lookup runs on first access, and the result is cast to JumpProvider. The lazy
     * delegate uses no locking, so the value is meant to be read from one thread; every use here
     * is in a UI callback.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * Read once when the fragment is constructed; animateCardOffset uses it as the right edge for
     * its translation.
     */
    val screenWidth = ScreenUtils.getScreenWidth()

    /**
     * Sites whose type is 2; onSiteListLoaded fills it, and buildNavigatorPages pages it into
     * groups of ten.
     */
    var gridSites: ArrayList<SiteBean>? = arrayListOf()
    /**
     * Every site whose type is not 2. initTopicList hands this same list instance to the topic
     * adapter, and onSiteListLoaded clears and refills it before calling setSites.
     */
    var topicSites: ArrayList<SiteBean>? = arrayListOf()
    private var mLoaded = false
    /**
     * Set to true in onPause.
     */
    var isPaused = false
    /**
     * Created with the fragment rather than the view. It is attached in onViewCreated and detached
     * in onDestroyView, so the same presenter is reattached if the view is recreated.
     */
    private val mPresenter = ChannelPresenter()

    private var cachedTag: String? = null

    private var couponCode: String? = null

    /**
     * Assigned in onViewCreated after the refresh listener that calls it is registered; that
     * listener only fires on a user pull, by which point the assignment has run.
     */
    private lateinit var fragment: FloorNewFragment

    /**
     * Created only once, then removed and re-added by each onGetActivityConfig call that passes
     * the daily cap.
     */
    private var activityDialog: CommonActivityDialog? = null
    /**
     * Background thread that downloads the splash image; onDestroyView interrupts it.
     */
    var imageThread: Thread? = null

    /**
     * Handles for the Rx subscriptions, all disposed in onDestroyView.
     */
    private var loadDisposable: Disposable? = null
    private var eventDisposable: Disposable? = null
    private var dialogEventDisposable: Disposable? = null
    private var userEventDisposable: Disposable? = null
    var refreshDisposable: Disposable? = null


    /**
     * Topic list adapter set by initTopicList. Callers use safe calls, so a null value makes
     * footer and setSites calls do nothing.
     */
    private var topicRecyclerAdapter: HomeTopicRecyclerAdapter? by autoCleared()

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment.
     * Banner click tracking is posted here so it runs after the click callback returns.
     */
    private var mHandler = Handler()
    /**
     * Compared with a view's x position in animateCardOffset; the animation runs only when the two
     * match.
     */
    var cardOffset: Int = 0

    /**
     * The subscriptions and presenter callbacks call requireView(), which throws once the view is
     * gone. For that reason everything is torn down before super.onDestroyView().
     */
    override fun onDestroyView() {
        this.mPresenter.detach()

        loadDisposable?.dispose()
        refreshDisposable?.dispose()
        eventDisposable?.dispose()
        dialogEventDisposable?.dispose()
        userEventDisposable?.dispose()
        // Interrupting only signals the thread. If Glide's blocking get() is interrupted, it
        // throws, the runnable's catch returns, and no path is stored.
        imageThread?.interrupt()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /**
     * Order matters here. initTopicList must run before the cached site list is replayed below, or
     * setSites on the adapter would be skipped through its safe call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        this.mPresenter.attach(this)
        // The login state is passed before the first loadSites call so that request already
        // carries it.
        if (DefaultUserRepo.getInstance().isLogin) {
            mPresenter.setLogin(true)
        }
        // The calls in this file pass 0 here, 1 on pull-to-refresh, 2 after a preference change
        // and 3 on retry. onSiteListLoaded logs item positions only for tag 0, and the cache
        // replay below passes -1.
        mPresenter.loadSites(0)


        setupViews()
        initTopicList()


        //首页弹窗验证微信公众号
        if (HomePopupGate.shouldShow(context)) {
            showWechatDiversionDialog("homepage_pop_up")
        }

        // The preference button opens the same guide page that updatePreferenceGuide opens when no
        // preference is stored.
        requireView().findViewById<Button>(R.id.bt_set_prefernce)
            .setOnClickListener {
                mJumpProvider.openPage(requireContext(), "home_center_guide")
            }


        // Toggles the parent's category bar: hidden when the app bar is expanded, shown when
        // collapsed. Any other state leaves it unchanged. Nothing happens when the parent is not a
        // HomeContainerFragment.
        requireView().findViewById<AppBarLayout>(R.id.appbar)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(layout : AppBarLayout?, state : AppBarStateChangeListener.State) {
                    state.name
                    when (state) {
                        AppBarStateChangeListener.State.EXPANDED -> {
                            //展开状态
                            (parentFragment as? HomeContainerFragment)?.
                                setCategoryVisibility(View.GONE)
                        }
                        AppBarStateChangeListener.State.COLLAPSED -> {
                            //折叠状态
                            (parentFragment as? HomeContainerFragment)?.
                                setCategoryVisibility(View.VISIBLE)
                        }
                        else -> {
                        }
                    }
                }
            })


        // Coupon codes from the bus are claimed on the main thread. The empty error consumer keeps
        // RxJava from sending errors to its global handler, but the subscription still ends after
        // an error.
        eventDisposable = EventBus.CoreEventBus.getInstance()
            .toObservable(CouponCodeEvent::class.java)
            .compose(RxSchedulers.mainThread())
            .subscribe(Consumer<CouponCodeEvent> { couponEvent ->
                this.mPresenter.receiveCoupon(couponEvent.code)
            }, Consumer<Throwable> {
            })


        // TextUtils.isEmpty is true for null as well as "", so the !! below only runs on a
        // non-empty code.
        dialogEventDisposable = EventBus.CoreEventBus.getInstance()
            .toObservable(VipCodeEvent::class.java)
            .compose(RxSchedulers.mainThread())
            .subscribe(Consumer<VipCodeEvent> { codeEvent ->
                if (!TextUtils.isEmpty(codeEvent.code)) {
                    this.mPresenter.receiveCoupon(codeEvent.code!!)
                }
            }, Consumer<Throwable> {
            })
        // User-info changes refresh resources only while tab index 0 is the current tab; on any
        // other tab the event is ignored.
        userEventDisposable = EventBus.CoreEventBus.getInstance()
            .toObservable(UserEvent::class.java)
            .compose(RxSchedulers.mainThread()).subscribe(
                Consumer<UserEvent> {
                    if (AppConfig.getCurrentTab() == 0) {
                        this.mPresenter.refreshResources()
                    }
                })
        // Pull-to-refresh is allowed only when the app bar is fully expanded. A verticalOffset of
        // 0 enables it, and any negative value, such as -120 after a partial scroll, disables it.
        requireView().findViewById<AppBarLayout>(R.id.appbar)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val swipeRefreshLayout =
                    this@HomeNewFragment.view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                swipeRefreshLayout?.setEnabled(verticalOffset >= 0)
            })
        // Refresh stays disabled until onSiteListLoaded, onHomeLoaded or onLoadFailed re-enables
        // it, which prevents a pull before the first result.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false
        // A pull reloads the site list (tag 2 is not used here; tag 1 is), refreshes the floor
        // child and reloads resource slots. The spinner is stopped when a site or home result
        // arrives, or by onLoadFailed.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(
            object: SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    mPresenter.loadSites(1)
                    fragment.refreshData()
                    mPresenter.refreshResources()
                }
            })

        // The child is added only when the container is empty, so a container restored after
        // recreation keeps its existing child instead of gaining a second one.
        fragment = FloorNewFragment.newInstance("home", "", "home")


        // The transaction and the ACache reads below need an attached fragment.
        if (!isAdded) return
        if ((childFragmentManager.findFragmentById(R.id.fragment) == null)) {
            childFragmentManager.beginTransaction().add(R.id.fragment, fragment)
                .commitAllowingStateLoss()
        }

        // show cached
        val siteCache =
            ACache.get(context, ACache.CacheType.INNER_CACHE).getAsObject("home_site_list")
        // The replay uses tag -1 so the cached list fills the screen without sending the
        // first-position tracking events.
        if (siteCache != null) {
            onSiteListLoaded(siteCache as ArrayList<SiteBean>, -1)
        }
        val bannerCache =
            ACache.get(context, ACache.CacheType.INNER_CACHE).getAsObject("home_banner_list_new")
        if (bannerCache != null) {
            onGetAdvertisements(bannerCache as MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>)
        }

        // Page monitor event carrying this page's name and fixed page id.
        val params = HashMap<String, String>()
        params["page_name"] = "\u9996\u9875"
        params["page_id"] = "21455"
        EventTracker.getInstance(context).logEvent("page_monitor", params)
    }

    /**
     * childFragmentManager throws when the fragment is not attached, so the dialog is skipped in
     * that case.
     */
    override fun showWechatDiversionDialog(tag: String) {
        if (!isAdded) return
        val dialogWechatDiversion = DialogWechatDiversion.newInstance()
        dialogWechatDiversion.show(childFragmentManager, tag)
    }

    /**
     * The loading state is shown first, and the retry reloads sites with tag 3.
     */
    override fun retry() {
        this.showLoading()
        this.mPresenter.loadSites(3)
    }

    /**
     * The error state is shown only when no site list is cached. Otherwise the cached content
     * stays visible, and the refresh control is re-enabled with its spinner stopped.
     */
    fun onLoadFailed() {
        if (ACache.get(context, ACache.CacheType.INNER_CACHE).getAsObject("home_site_list") == null) {
            this.showError()
        } else {
            this.showContent()
            val swipeRefreshLayout =
                requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
            swipeRefreshLayout.setEnabled(true)
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    /**
     * The parent header is updated, the bus is told of the new preference, the guide banner is
     * re-evaluated, and then sites (tag 2) and resources are reloaded for that preference.
     */
    override fun onGetPreferIndustry(templatePreferName: String, industryName: String) {
        (parentFragment as? HomeContainerFragment)?.updatePreferName(templatePreferName, industryName)

        EventBus.CoreEventBus.getInstance().post(PreferenceChangedEvent(templatePreferName))

        updatePreferenceGuide()

        this.mPresenter.loadSites(2)
        this.mPresenter.refreshResources()
    }

    private
    fun setupViews() {
    }

    /**
     * Only switches to content and restores the refresh control; the HomeModel is not read.
     */
    override fun onHomeLoaded(homeModel: HomeModel) {
        this.showContent()

        val swipeRefreshLayout =
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefreshLayout.setEnabled(true)
        swipeRefreshLayout.setRefreshing(false)
    }

    /**
     * Converts resource slots into screen state. app_home_v1 entries become banners, and a null
     * site yields an empty list, which hides the banner card. The first entry of each other slot
     * becomes the splash data, popup, floating buoy or member buoy, or is posted as a recall
     * event. The combined config is always passed to onGetActivityConfig, even when every slot is
     * empty.
     */
    override fun onGetResource(site: ResourceData?) {
        val temp =
            site?.app_home_v1
        val mBanners = ArrayList<NewBanner>()
        if (temp != null) {
            for (advertisementListBean in temp) {
                val nb = NewBanner()
                nb.click_content = advertisementListBean.click_content
                nb.click_type = advertisementListBean.click_type
                nb.resource_id = advertisementListBean.resource_id
                nb.image_url = advertisementListBean.image
                mBanners.add(nb)
            }
        }

        showBanners(mBanners)
        val splashAdTemp = site?.app_screen_banner
        val homeActivityTemp = site?.app_global_popup_v1
        val buoyTemp = site?.app_float_guide_v1
        val mineBuoyTemp = site?.app_my_v1
        val recallDialog  = site?.app_pop_vipRecall
        val temHomeActivityConfigInfo = HomeActivityConfigInfo()
        // Only the first splash entry is used. Its JSON is stored first, so it is available before
        // the image download finishes.
        if (splashAdTemp != null && splashAdTemp.size > 0) {

            val temObj = GsonUtils.toJson(splashAdTemp[0])
            LocalStore.put(requireContext(), "splash_resource_data", temObj)


            // Glide's submit().get() blocks and must not run on the main thread, so the download
            // runs on a plain thread.
            imageThread = Thread(Runnable {
                val imageFile = try {
                    // The fragment may detach while the thread is starting. When it is not added,
                    // the result is null and nothing is stored.
                    if (isAdded) requireContext()
                        .let {
                            Glide.with(it).asFile()
                                .load(splashAdTemp[0].image)
                                .submit(
                                    Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL
                                ).get() as File

                        } else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed or interrupted download stores nothing, so only the JSON from above
                    // remains.
                    return@Runnable
                }
                // The local file path is stored under the image URL itself as the key, which pairs
                // it with the URL inside the stored splash JSON.
                if (imageFile != null && isAdded) {
                    LocalStore.put(
                        requireContext(),
                        splashAdTemp[0].image,
                        imageFile.absolutePath
                    )
                }
            })
            imageThread?.start()
        }

        // The popup uses the first entry. pop_up_num becomes day_limit, which onGetActivityConfig
        // compares with the daily show count.
        if (homeActivityTemp != null && homeActivityTemp.size > 0) {

            val homeDialog = HomeDialog()
            homeDialog.image_url = homeActivityTemp[0].image
            homeDialog.link_url = homeActivityTemp[0].click_content
            homeDialog.click_type = homeActivityTemp[0].click_type
            homeDialog.day_limit = homeActivityTemp[0].pop_up_num
            homeDialog.resource_id = homeActivityTemp[0].resource_id

            temHomeActivityConfigInfo.home_dialog = homeDialog
        }
        // Floating-buoy settings, including the countdown fields, are copied from the first entry
        // and later posted as a SuspendAdvEvent.
        if (buoyTemp != null && buoyTemp.size > 0) {
            val suspendAdv = SuspendAdv()
            suspendAdv.image_url = buoyTemp[0].image
            suspendAdv.countdown_type = buoyTemp[0].count_down
            suspendAdv.start_time = buoyTemp[0].start_time
            suspendAdv.end_time = buoyTemp[0].end_time
            suspendAdv.link_url = buoyTemp[0].click_content
            suspendAdv.click_type = buoyTemp[0].click_type
            suspendAdv.count_down_font_color = buoyTemp[0].count_down_font_color
            suspendAdv.count_down_num_color = buoyTemp[0].count_down_num_color
            suspendAdv.count_down_limiting_time = buoyTemp[0].count_down_limiting_time
            suspendAdv.resource_id = buoyTemp[0].resource_id

            temHomeActivityConfigInfo.suspend_adv = suspendAdv
        }
        if (mineBuoyTemp != null && mineBuoyTemp.size > 0) {
            val mineBuoy = MineMemberBuoy()
            mineBuoy.content = mineBuoyTemp[0].title
            mineBuoy.bg_color = mineBuoyTemp[0].color
            mineBuoy.resource_id = mineBuoyTemp[0].resource_id
            temHomeActivityConfigInfo.mine_member_buoy = mineBuoy
        }
        // The first recall entry is posted as-is on the core bus for other subscribers.
        if (recallDialog != null && recallDialog.size > 0) {
            EventBus.CoreEventBus.getInstance().post(recallDialog[0] as ResourceDataCotnent)
        }
        this.onGetActivityConfig(temHomeActivityConfigInfo)

    }

    /**
     * A non-empty list shows the card, caches the banners, binds the adapter, sends show tracking
     * and sets up clicks, then returns. A null or empty list falls through and hides the card.
     */
    private fun showBanners(banners: List<NewBanner>?) {
        showContent()
        if (banners != null && banners.size != 0) {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.VISIBLE
            ACache.get(context, ACache.CacheType.INNER_CACHE).put("home_banner_list_new", banners)
            requireView().findViewById<Banner<NewBanner, CustomBannerImageAdapter<NewBanner>>>(R.id.banner)
                .setAdapter(object : CustomBannerImageAdapter<NewBanner>(banners) {
                    override fun onBindView(holder: BannerImageHolder, data: NewBanner, position: Int, size: Int) {
                        // Glide is skipped when the hosting context is no longer valid, which
                        // leaves that banner image unloaded.
                        if (ActivityChecker.isValid(this@HomeNewFragment.context)) {
                            Glide.with(this@HomeNewFragment.context!!)
                                .load(data.image_url)
                                .into(holder.imageView)
                        }
                    }
                })

            // Resource ids are joined with a trailing comma; ids 7 and 9 become "7,9,".
            val buffer = StringBuffer()
            for (item in banners) {
                buffer.append(item.resource_id)
                buffer.append(",")
            }
            val showJson = JSONObject()
            showJson.put("resource_alias", "app_home_v1")
            showJson.put("site_id", "app_home_v1")
            showJson.put("resource_id", buffer)
            showJson.put("site_name", "首页Banner")
            StatTracker.track("resource_show", showJson)
            // Besides the single joined show event, one show report is sent per banner.
            for (item in banners) {
                LogEventReporter.report(
                    MakaLogEventBean(
                        "show",
                        "resource",
                        "app_home_v1",
                        "",
                        "home",
                        "home",
                        "url",
                        item.click_content,
                        resource_id = item.resource_id
                    )
                )
            }

            // The lifecycle observer ties the banner's paging to this fragment's lifecycle. The
            // click listener is re-set on every call, replacing the previous one.
            requireView().findViewById<Banner<NewBanner, CustomBannerImageAdapter<NewBanner>>>(R.id.banner)
                .setIndicator(RectangleIndicator(context))
                .addBannerLifecycleObserver(this)
                .setOnBannerListener(OnBannerListener<NewBanner> { data, _ ->
                    logd(data?.click_content.toString())
                    mHandler.post {
                        val clickJson = JSONObject()
                        clickJson.put("resource_alias", "app_home_v1")
                        clickJson.put("resource_id", data?.resource_id)
                        clickJson.put("site_id", "home")
                        clickJson.put("site_name", "首页Banner")
                        StatTracker.track("resource_click", clickJson)
                    }
                    LogEventReporter.report(
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_v1",
                            "",
                            "home",
                            "home",
                            "url",
                            data?.click_content,
                            resource_id = data?.resource_id
                        )
                    )
                    // Dispatches on click_type. Content containing "vipactivity" in any case opens
                    // the membership page, with flag false when it also contains "is_super" and
                    // true otherwise. A store-site link containing "channel" opens
                    // CategoryNewActivity with its alias query parameter, or "" if absent.
                    // Everything else is passed to showMessage. Unknown types do nothing.
                    when (data?.click_type) {
                        "url" -> {
                            val clickContent = data?.click_content
                            if (clickContent != null) {
                                // The check is case-insensitive, so "VipActivity?IS_SUPER=1" also
                                // takes the false branch.
                                if (clickContent.lowercase().contains("vipactivity")) {
                                    if (clickContent.lowercase().contains("is_super")) {
                                        mJumpProvider.openPageWithJsonTail(requireContext(), false, "home_banner", null, null)
                                    } else {
                                        mJumpProvider.openPageWithJsonTail(requireContext(), true, "home_banner", null, null)
                                    }
                                } else if (clickContent.startsWith("maka://store/site") && clickContent.contains("channel")) {
                                    // For a store-site link with alias=shoes, the channel is
                                    // "shoes"; a link with no alias parameter opens the category
                                    // page with "".
                                    val channel = Uri.parse(clickContent).getQueryParameter("alias") ?: ""
                                    CategoryNewActivity.start(requireContext(), "", channel, "", "", "")
                                } else {
                                    mJumpProvider.showMessage(requireContext(), clickContent)
                                }
                            }
                        }
                        "activity" -> {
                            // This branch and the coupon_code branch require a non-null
                            // click_content.
                            val clickContent = data?.click_content!!
                            if (clickContent.lowercase().contains("vipactivity")) {
                                val vipContent = data?.click_content!!
                                if (vipContent.lowercase().contains("is_super")) {
                                    mJumpProvider.openPageWithJsonTail(requireContext(), false, "home_banner", null, null)
                                } else {
                                    mJumpProvider.openPageWithJsonTail(requireContext(), true, "home_banner", null, null)
                                }
                            } else {
                                data?.click_content?.let {
                                    mJumpProvider.showMessage(requireContext(), it)
                                }
                            }
                        }
                        "search" -> data?.click_content?.let {
                            mJumpProvider.showMessage(requireContext(), it)
                        }
                        "coupon_code" -> mPresenter.receiveCoupon(data?.click_content!!)
                    }
                })
            return
        }
        requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.GONE
    }

    override fun onGetPreferenceSwitch(sp: SetPreferenceSwitch?) {

    }

    override fun onGetResourceWithChannelData(data: ResourceData?) {

    }

    override fun onGetAdvertisements(bs: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) {

    }

    override fun onGetSiteInfo(info: SiteInfo?) {

    }

    override fun onUrlJump(url: String, jumpUrl: String) {

    }


    var ready = false

    /**
     * The Int parameter shadows the String field of the same name; inside this method the Int is
     * used. The lists are cleared and refilled from the new list, and the list is cached for later
     * replay and for onLoadFailed.
     */
    override fun onSiteListLoaded(list: List<SiteBean>, cachedTag: Int) {
        showContent()
        val swipeRefreshLayout =
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefreshLayout.setEnabled(true)
        swipeRefreshLayout.setRefreshing(false)

        gridSites?.clear()
        topicSites?.clear()
        // cache site list

        ACache.get(context, ACache.CacheType.INNER_CACHE).put("home_site_list", list)


        // prepare data here

        for (site in list) {
            // Type 2 goes to the grid navigator; every other type, including unknown ones, goes to
            // the topic list.
            if (site.type == 2) {
                gridSites?.add(site)
            } else {
                topicSites?.add(site)
            }
        }

        buildNavigatorPages()

        if (topicSites != null && topicSites!!.size > 0) {
            // A footer is added only when the adapter has none, so repeated loads do not stack
            // footers. It is added only when topics exist, so an empty first load adds none until
            // a later load brings topics.
            if (topicRecyclerAdapter?.footerCount == 0) {
                val mFootView: View =
                    LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_floor_footer_2, null)
                topicRecyclerAdapter?.addFooterView(mFootView)
            }
        }

        topicRecyclerAdapter?.setSites(topicSites!!)

        // First-position tracking is sent only for tag 0. For example, grid sites named A and B
        // with aliases a and b send item_name ["A","B"] and item_id ["a","b"]; a null name or
        // alias becomes "". The two lists are cleared and reused for the topic event.
        if (cachedTag == 0) {
            val titles = ArrayList<String>()
            val aliases = ArrayList<String>()
            gridSites?.forEach { site ->
                titles.add(site.name ?: "")
                aliases.add(site.alias ?: "")
            }
            val params = HashMap<String, String>()
            params["item_type"] = "category"
            params["item_name"] = GsonUtils.toJson(titles)
            params["item_id"] = GsonUtils.toJson(aliases)
            EventTracker.getInstance(requireContext()).logEvent("mall_first_item_location", params)


            aliases.clear()
            titles.clear()
            topicSites?.forEach { site ->
                titles.add(site.name ?: "")
                aliases.add(site.alias ?: "")
            }
            val topicParams = HashMap<String, String>()
            topicParams["item_type"] = "special"
            topicParams["item_name"] = GsonUtils.toJson(titles)
            topicParams["item_id"] = GsonUtils.toJson(aliases)
            EventTracker.getInstance(requireContext()).logEvent("mall_first_item_location", topicParams)
        }
    }


    /**
     * The toast appears only on success. The jump after 500 ms happens either way and is skipped
     * if the fragment is no longer added by then.
     */
    override fun onClaimSuccess(msg: String, success: Boolean) {
        if (success) {
            ToastUtils.showShort("领取成功")
        }
        Handler().postDelayed({
            if (isAdded) mJumpProvider.openPageWithJsonTail(requireContext(), true, "home", null, null)
        }, 500)


    }

    /**
     * When the code is usable it is requested by info; otherwise a page opens with the membership
     * flag true.
     */
    override fun onVerifyResult(canGet: Boolean, info: String) {
        if (canGet) {
            mPresenter.requestByCode(info)
        } else {
            mJumpProvider.openPageWithJsonTail(requireContext(), true, "home_love_day", null, null)
        }
    }

    override fun onGetSiteLabelInfo(info: SiteLabelInfo) {
    }


    /**
     * Stores the popup coupon code, posts buoy events, then counts calls per calendar day. The
     * counter advances on every call with non-null data, even when no image is configured. With
     * day_limit 1, the first call of a day resets the count to 0 and shows the popup (0 < 1). A
     * second call that day makes the count 1, and 1 < 1 fails, so it is not shown.
     */
    override fun onGetActivityConfig(data: HomeActivityConfigInfo?) {
        if (data != null) {
            couponCode = data.home_dialog?.coupon_code
            if (data.suspend_adv != null) {
                EventBus.CoreEventBus.getInstance().post(SuspendAdvEvent(data.suspend_adv!!))
            }
            if (data.mine_member_buoy != null) {
                EventBus.CoreEventBus.getInstance()
                    .post(MineMemberBuoyEvent(
                        data.mine_member_buoy!!
                    ))
            }

            ClickTracker.setPopupType("center_pop")
            ClickTracker.setPopupScope("global")

            val dde = Date()
            // Formatted with the default locale and compared as a string with the stored date, so
            // only a change of calendar day resets the counter.
            val esdf = SimpleDateFormat("yyyy年MM月dd日")
            val date = esdf.format(dde)

            //1.判断现在日期是否是当前记录的日期（年月日），不是就改变记录的日期；
            //2.确定当前的展示次数：不是当前日期，显示次数就归零；
            //3.是当前日期，显示次数+1
            //4.判断展示次数是否小于配置的次数

            //1.
            val dialogDate = SPUtils.getInstance().getString("home_dialog_show_date")
            val dialogShowCountBefore = SPUtils.getInstance().getInt("home_dialog_shown_times", 0)
            //2.
            var dialogShowCount = 0
            if (dialogDate != date){
                SPUtils.getInstance().put("home_dialog_show_date", date)
                SPUtils.getInstance().put("home_dialog_shown_times", dialogShowCount)
            }else{
                //3.
                dialogShowCount = dialogShowCountBefore + 1
                SPUtils.getInstance().put("home_dialog_shown_times", dialogShowCount)
            }
            val msg = "${dialogDate}显示次数：${dialogShowCount}"

            // day_limit 为 0 表示不限次数
            val dayLimit : Int? = data.home_dialog?.day_limit
            // Replacing 0 with Int.MAX_VALUE makes the comparison below pass for any realistic
            // count.
            if ((dayLimit != null) && dayLimit == 0){
                data.home_dialog?.day_limit = Int.MAX_VALUE
            }

            if (!TextUtils.isEmpty(data.home_dialog?.image_url)) {
                //4.
                if (dialogShowCount < data.home_dialog?.day_limit!!) {
                    // The dialog is built only from the first data that passes the cap. Later
                    // calls reuse that instance, while the click listener below is replaced each
                    // time with the current data.
                    if (activityDialog == null) {
                        activityDialog =
                            CommonActivityDialog.newInstance(
                                R.layout.store_home_activity_dialog,
                                data
                            )
                    }


                    val showJson = JSONObject()
                    showJson.put("resource_alias", "app_global_popup_v1")
                    showJson.put("resource_id", data.home_dialog?.resource_id)
                    showJson.put("site_id", "android_global_popup_v1")
                    showJson.put("site_name", "首页活动弹框")
                    StatTracker.track("resource_show", showJson)

                    val logEvent = MakaLogEventBean(
                        "show",
                        "resource",
                        "app_global_popup_v1",
                        "",
                        "home",
                        "home",
                        "url",
                        data.home_dialog?.link_url,
                        resource_id = data.home_dialog?.resource_id
                    )

                    LogEventReporter.report(logEvent)

                    // The click handling mirrors the banner dispatch but uses link_url and the
                    // global popup alias, and it has no url-style branch for coupon codes beyond
                    // coupon_code.
                    activityDialog?.setListener {
                        val json = JSONObject()
                        json.put("resource_alias", "app_global_popup_v1")
                        json.put("resource_id", data.home_dialog?.resource_id)
                        json.put("site_id", "app_global_popup_v1")
                        json.put("site_name", "首页活动弹框")
                        StatTracker.track("resource_click", json)

                        when {
                            data.home_dialog?.click_type == "url" -> {
                                val linkUrl = data.home_dialog?.link_url
                                if (linkUrl != null) {
                                    when {
                                        linkUrl.lowercase().contains("vipactivity") -> {
                                            if (linkUrl.lowercase().contains("is_super")) {
                                                mJumpProvider.openPageWithJsonTail(
                                                    requireContext(),
                                                    false,
                                                    "app_global_popup_v1",
                                                    null,
                                                    null
                                                )
                                            } else {
                                                mJumpProvider.openPageWithJsonTail(
                                                    requireContext(),
                                                    true,
                                                    "app_global_popup_v1",
                                                    null,
                                                    null
                                                )
                                            }
                                        }
                                        linkUrl.startsWith("maka://store/site") && linkUrl.contains(
                                            "channel"
                                        ) -> {
                                            val uri =
                                                Uri.parse(linkUrl)
                                            val channel =
                                                uri.getQueryParameter("alias") ?: ""
                                            CategoryNewActivity.start(
                                                requireContext(),
                                                "",
                                                channel, "", "", ""
                                            )
                                        }
                                        else -> {
                                            mJumpProvider.showMessage(
                                                requireContext(),
                                                linkUrl
                                            )
                                        }
                                    }
                                }

                            }
                            // 点击活动弹窗
                            data.home_dialog?.click_type == "activity" -> {
                                if (data.home_dialog?.link_url!!.lowercase()
                                        .contains("vipactivity")
                                ) {
                                    if (data.home_dialog?.link_url!!.lowercase()
                                            .contains("is_super")
                                    ) {
                                        mJumpProvider.openPageWithJsonTail(
                                            requireContext(),
                                            false,
                                            "app_global_popup_v1",
                                            null,
                                            null
                                        )
                                    } else {
                                        mJumpProvider.openPageWithJsonTail(
                                            requireContext(),
                                            true,
                                            "app_global_popup_v1",
                                            null,
                                            null
                                        )
                                    }
                                } else {
                                    if (data.home_dialog?.link_url != null) {
                                        mJumpProvider.showMessage(
                                            requireContext(),
                                            data.home_dialog?.link_url ?: ""
                                        )
                                    }
                                }
                            }
                            data.home_dialog?.click_type == "search" -> if (data.home_dialog?.link_url != null) {
                                mJumpProvider.showMessage(
                                    requireContext(),
                                    data.home_dialog?.link_url ?: ""
                                )
                            }
                            data.home_dialog?.click_type == "coupon_code" -> mPresenter.receiveCoupon(data.home_dialog?.link_url!!)
                            else -> {

                            }
                        }
                    }

                    // Removing first, in its own transaction, lets the same instance be added
                    // again; adding a fragment that is still added throws.
                    childFragmentManager.beginTransaction().remove(activityDialog!!)
                        .commitAllowingStateLoss()
                    childFragmentManager.beginTransaction().add(activityDialog!!, "loveDay")
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * A stored preference name hides the guide banner. An empty or missing one shows it and also
     * opens the guide page.
     */
    private fun updatePreferenceGuide() {
        val has =
            !TextUtils.isEmpty(SPUtils.getInstance().getString("preference_name", ""))
        val preference_guide = requireView().findViewById<RelativeLayout>(R.id.rl_set_preference)
        if (has) {
            preference_guide.visibility = View.GONE
        } else {
            preference_guide.visibility = View.VISIBLE
            mJumpProvider.openPage(requireContext(), "home_center_guide")
        }

    }

    /**
     * The adapter shares the topicSites instance, which onSiteListLoaded refills. Clicks open the
     * category page as "special" and log a 1-based position, so adapter position 0 is sent as "1".
     * The footer opens the topic center.
     */
    private fun initTopicList() {

        val adapter = HomeTopicRecyclerAdapter(requireContext(), topicSites!!)
        adapter.listener = (object : HomeTopicRecyclerAdapter.OnSiteClickListener {
            override fun onSiteClick(site: SiteBean, posiotn: Int) {
                CategoryNewActivity.start(
                    requireContext(),
                    site.name ?: "",
                    site.alias ?: "",
                    "special",
                    site.card ?: ""
                )
                val siteParams = HashMap<String, String>()
                siteParams["item_type"] = "topic"
                siteParams["item_name"] = site.name ?: ""
                siteParams["item_id"] = site.alias ?: ""
                siteParams["location_num"] = "" + (posiotn + 1)
                EventTracker.getInstance(requireContext()).logEvent("mall_first_item_click", siteParams)

                var json = JSONObject()
                json.put("site_id", site.alias)
                json.put("site_name", site.name)
                StatTracker.track("speical_click", json)
            }

            override fun onFooterClick() {
                TopicCenterActivity.start(requireContext())
            }
        })
        topicRecyclerAdapter = adapter

        // A horizontal layout manager is set before the adapter so the topic list scrolls
        // sideways.
        val rvTopic = requireView().findViewById<RecyclerView>(R.id.rv_topic)
        rvTopic.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_topic)?.adapter = topicRecyclerAdapter

    }


    /**
     * Highlights the preference banner with an overlay that does not auto-dismiss. The local
     * mHomeGuide is captured by the click listener and assigned before show(), so dismiss()
     * reaches the created guide.
     */
    private fun showPreferenceGuide() {

        var mHomeGuide: Guide? = null

        val builder = GuideBuilder()
        builder.setTargetView(requireView().findViewById<RelativeLayout>(R.id.rl_set_preference))
            .setAlpha(150)
            .setHighTargetCorner(8)
            .setHighTargetPadding(10)

        val guideTwo: HomeGuideComponentOne = HomeGuideComponentOne()
        guideTwo.setClickListener(object : HomeGuideComponentOne.ComponentOneClickListener {
            override fun onClick(type: Int) {
                // Guide 1 is marked done on either choice. Type 1 also marks guides 2 and 3 done;
                // any other type dismisses and posts a home refresh instead.
                LocalStore.put(requireContext(), "homeGuide_1", true)
                if (type == 1) {
                    mHomeGuide?.dismiss()
                    LocalStore.put(requireContext(), "homeGuide_2", true)
                    LocalStore.put(requireContext(), "homeGuide_3", true)
                } else {
                    mHomeGuide?.dismiss()
                    postHomeRefresh()
                }
            }
        })

        builder.addComponent(guideTwo)
            .setAutoDismiss(false)

        mHomeGuide = builder.createGuide()
        mHomeGuide?.show(requireActivity())

    }

    /**
     * Posts a HomeRefreshEvent on the core bus for its subscribers.
     */
    private fun postHomeRefresh() {
        EventBus.CoreEventBus.getInstance().post(
            HomeRefreshEvent()
        )
    }

    /**
     * Same overlay pattern as showPreferenceGuide, targeting the topic list; any click dismisses
     * it and marks guide 3 done.
     */
    private fun showTopicGuide() {

        var mHomeGuide: Guide? = null

        val builderThree = GuideBuilder()
        builderThree.setTargetView(requireView().findViewById<RecyclerView>(R.id.rv_topic))
            .setAlpha(150)
            .setHighTargetCorner(8)
            .setHighTargetPadding(10)

        val guideThree: HomeGuideComponentThree = HomeGuideComponentThree()
        guideThree.setClickListener(object : HomeGuideComponentThree.ComponentThreeClickListener {
            override fun onClick(type: Int) {
                mHomeGuide?.dismiss()
                LocalStore.put(requireContext(), "homeGuide_3", true)
            }
        })

        builderThree.addComponent(guideThree)
            .setAutoDismiss(false)

        mHomeGuide = builderThree.createGuide()
        mHomeGuide?.show(requireActivity())

    }

    private
    /**
     * Splits gridSites into pages of ten. For 23 sites, ceil(2.3) gives 3 pages: indexes 0–9,
     * 10–19 and 20–22. With 0 sites there are 0 pages, and the navigator still becomes visible
     * with an empty adapter. Auto-loop is turned off so pages change only by swiping.
     */
    fun buildNavigatorPages() {
        pageGroups?.clear()
        val pageCount = ceil(gridSites!!.size / 10.0).toInt()
        for (i in 0 until pageCount) {
            // min keeps the last page's end inside the list; for 23 sites, page 2 ends at 23
            // rather than 30.
            val endIndex = min(gridSites!!.size, (i + 1) * 10)
            val lineSites = gridSites?.subList(i * 10, endIndex)
            pageGroups!!.add(lineSites!!)
        }

        navigatorAdapter = HomeNavigatorBannerAdapter(requireContext(), pageGroups!!)

        val bannerLayout = requireView().findViewById<Banner<List<SiteBean>, HomeNavigatorBannerAdapter>>(R.id.gold_grid_navigator)
        bannerLayout.setAdapter(navigatorAdapter)
        requireView().findViewById<Banner<List<SiteBean>, HomeNavigatorBannerAdapter>>(R.id.gold_grid_navigator).visibility = View.VISIBLE
        requireView().findViewById<Banner<List<SiteBean>, HomeNavigatorBannerAdapter>>(R.id.gold_grid_navigator)
            .setIndicator(RectangleIndicator(context))
        requireView().findViewById<Banner<List<SiteBean>, HomeNavigatorBannerAdapter>>(R.id.gold_grid_navigator).isAutoLoop(false)
    }


    /**
     * A name equal to the literal checked here gets location 9999; any other name gets position +
     * 1, so position 4 is sent as "5". The stored preference name is attached to each event.
     */
    private fun trackCategoryClick(
        category: String,
        name: String?,
        position: Int
    ) {
        val params = HashMap<String, String?>()
        if (name == "更多") {
            params["location_num"] = "9999"
        } else {
            params["location_num"] = (position + 1).toString()
        }
        params["category"] = name
        params["template_preference_name"] = LocalStore.getString(
            Utils.getApp(),
            "preference_name",
            ""
        )!!
        EventTracker.getInstance(context).logEvent("mall_category_location", params)
    }

    /**
     * The page name is always sent, and the entry's tracking properties are merged in when both
     * track and its properties are present.
     */
    private fun trackBoothsClick(data: Classify) {
        val params = HashMap<String, Any>()
        params["current_page_name"] = "首页"
        data.track?.let {
            it.properties?.let { properties ->
                params.putAll(properties)
            }
        }
        StatTracker.track("booths_click", params)
    }

    private // 把卡片位移到最右侧
    fun animateCardOffset(
        percentage: View
    ) {
        // Both values are truncated to Int before comparing. When they match, the view slides by
        // screenWidth − right + width/2 and fades to half opacity. For example, 1080 − 400 + 200/2
        // gives a translationX of 780.
        if (cardOffset.toInt() == percentage.x.toInt()) {
            percentage.animate().translationX((screenWidth - percentage.right + percentage.width / 2.0f))
                .alpha(0.5f).start()
        }
    }

}
