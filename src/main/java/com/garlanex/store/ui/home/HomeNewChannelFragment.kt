/*
 * Shows one page of the store's home screen, either the home page itself (empty pageId) or a site
 * channel (pageId set through setChannelSite): banners, an icon navigator, activity and irregular
 * cards, label tabs and a child FloorNewFragment that lists the content. newInstance packs the
 * alias, site name, type and position, and onCreate reads them back. onViewCreated subscribes to
 * bus events and wires the app bar, pull-to-refresh and label tabs. lazyLoad runs once the page is
 * marked for first load and made visible; it asks ChannelPresenter for sites, channel, header and
 * banner data and mounts the floor fragment. The presenter answers through the HomeChannelView
 * callbacks, which update the views and log show and click events whose ids depend on whether
 * pageId is empty.
 */
package com.garlanex.store.ui.home

import android.graphics.Rect
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.base.log.EventTracker as JsonEventReporter
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.ScreenUtils
import com.common.base.log.EventTracker
import com.common.core.extensions.AutoClearedValues
import com.common.core.storage.LocalStore
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.bean.PreferenceBanner
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.HomeRefreshEvent
import com.garlanex.store.guide.HomeGuideComponentOne
import com.garlanex.store.guide.HomeGuideComponentThree
import com.garlanex.store.ui.ActivityCardAdapter
import com.garlanex.store.ui.FloorTag
import com.garlanex.store.ui.adapter.GoldResourceBannerAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.dialog.CommonActivityDialog
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.floor.TopicCenterActivity
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import kotlinx.android.synthetic.main.store_home_channel_fragment.*
import org.json.JSONObject
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.garlanex.store.ui.adapter.ResourceCardRecyclerAdapter
import com.garlanex.store.ui.adapter.StaggerGrideAdapter
import com.common.base.MakaLogEventBean
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.store.view.ShoppingMallFloatView
import com.youth.banner.Banner
import android.net.Uri
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.common.base.RefTracker
import com.common.base.utils.ACache
import com.common.base.utils.ActivityChecker
import com.common.base.view.GlideRoundedCornersTransform
import com.common.ktex.DebugLog
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.common.base.VerticalBannerView
import com.garlanex.store.view.MySwipeRefreshLayout
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.common.base.AppConfig
import com.common.base.MinSpacingTabLayout
import com.common.base.PreferenceEvent as OpenPreferenceEvent
import com.common.base.SettingChangedEvent
import com.garlanex.app.event.UserInfoEvent
import com.common.base.utils.RxSchedulers
import com.google.android.material.tabs.TabLayout
import com.garlanex.store.event.CodeChangedEvent
import com.garlanex.store.event.PreferenceTipEvent
import com.garlanex.store.event.VipCodeEvent
import com.garlanex.store.event.ToastMessageEvent
import com.zhy.view.flowlayout.FlowLayout
import java.util.ArrayList
import java.util.HashMap
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.garlanex.store.SuspendAdv
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import kotlin.jvm.functions.Function0
import com.common.base.ClickTracker
import com.common.base.utils.FastClickUtils
import com.garlanex.core.EventBus
import com.garlanex.store.event.MineMemberBuoyEvent
import java.text.SimpleDateFormat
import java.util.Date
import com.common.base.log.EventTracker as EventReporter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.Utils
import com.common.base.router.services.webview.JumpProvider
import com.common.core.extensions.autoCleared
import com.google.android.material.imageview.ShapeableImageView
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.ui.SiteLabelInfo
import kotlin.jvm.internal.Ref

/**
 * Implements HomeChannelView so ChannelPresenter can call back into it; the presenter is attached
 * in onCreate and again in onViewCreated, and detached in onDestroyView, so callbacks only reach a
 * fragment that has a view.
 */
class HomeNewChannelFragment: BaseFragment(R.layout.store_home_channel_fragment), HomeChannelView {
    /**
     * Assigned in onViewCreated from R.id.swipe_refresh; setRefreshDisabled and the refresh
     * listener go through this reference, while the load callbacks look the same view up by id.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Written only by saveFrameLayoutTop with the floor container's top in pixels.
     */
    private var frameLayoutTop = 0

    /**
     * Set through setScrollOffset and returned by getTabIndex; animateScrollItem compares it with
     * a view's x position to decide whether to animate.
     */
    private var lastPosition = 0

    /**
     * Changed only through setHasLoadedSites and read back through isPageLoaded.
     */
    private var hasLoadedSites = false

    /**
     * Null until lazyLoad creates it and places it in R.id.frameLayout, so refresh, tab selection
     * and visibility changes reach it only through safe calls.
     */
    internal var floorFragment: FloorNewFragment? = null

    /**
     * Rebuilt by updateNavigator each time it finds icon items, so it always wraps the latest
     * resourceGroups.
     */
    private var bannerAdapter: GoldResourceBannerAdapter? = null

    private var verticalBannerAdapter: MiddleVerticalBannerRecyclerAdapter? = null

    /**
     * In showShoppingFloat this holds the float button's instance id, which is logged as the show
     * event's object_inst_id.
     */
    private var templateName: String? = null

    /**
     * Filled in showShoppingFloat from the same instance-id lookup as templateName and logged as
     * that show event's event_id, so both fields carry the same value.
     */
    internal var industryName: String? = null

    private var selectedTag: String? = null

    /**
     * Position of the selected label tab; onGetSiteLabelInfo highlights the grid label at this
     * index when it rebuilds the labels.
     */
    internal var tabIndex: Int = 0

    /**
     * Pages handed to GoldResourceBannerAdapter; updateNavigator clears it and adds all icon items
     * as one page.
     */
    private var resourceGroups = ArrayList<List<ResourceDataCotnent>>()

    private var resourceContents = ArrayList<ResourceDataCotnent>()

    /**
     * Site id of this page; an empty string marks the home page, and most load calls and log
     * fields branch on that.
     */
    var pageId: String = ""


    var channelContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    var extraContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    private var siteList: ArrayList<SiteBean>? = ArrayList()

    private var floorContents = ArrayList<ResourceDataCotnent>()

    private var floorTags = ArrayList<FloorTag>()

    /**
     * Created with the fragment, so it outlives the view; attach and detach are tied to the view
     * lifecycle.
     */
    internal val presenter = ChannelPresenter()

    /**
     * Built by JumpProviderFactory on first use; LazyThreadSafetyMode.NONE means the initializer
     * takes no lock.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) { JumpProviderFactory() }

    private var disposable: io.reactivex.disposables.Disposable? = null

    private var preferenceTipDisposable: io.reactivex.disposables.Disposable? = null

    private var listDisposable: io.reactivex.disposables.Disposable? = null

    private var labelChangeDisposable: io.reactivex.disposables.Disposable? = null

    private var refreshDisposable: io.reactivex.disposables.Disposable? = null

    private var bannerDisposable: io.reactivex.disposables.Disposable? = null

    private var floorDisposable: io.reactivex.disposables.Disposable? = null

    private var siteDisposable: io.reactivex.disposables.Disposable? = null

    private var channelId: String = ""


    private val autoClearedBinding = AutoClearedValues.autoCleared<HomeTopicRecyclerAdapter>(this)

    /**
     * Held through the AutoClearedValues delegate created for this fragment; setupTopicRecycler
     * assigns it and then hands it to rv_topic.
     */
    private var topicRecyclerAdapter: HomeTopicRecyclerAdapter? by autoClearedBinding

    private var pageName: String = ""


    /**
     * Defaults to "channel"; onCreate replaces it with the "type" argument, and lazyLoad passes it
     * to FloorNewFragment on a channel page.
     */
    internal var channelType: String = "channel"


    /**
     * True until lazyLoad runs the first load; setFirstLoad can set it again. onViewCreated gives
     * the refresh layout a grey background when it is already false, that is, for a view recreated
     * after the first load.
     */
    private var firstLoad: Boolean = true

    /**
     * Holds the screen width in pixels, read once when the fragment is constructed;
     * animateScrollItem uses it as the right edge of the screen.
     */
    private val maxItemCount = ScreenUtils.getScreenWidth()

    /**
     * Read from the "position" argument in onCreate.
     */
    private var listPosition = -1

    internal var resourceData: ResourceData? = null

    internal var activityConfigInfo: HomeActivityConfigInfo? = null

    private var newBanners: List<NewBanner>? = null

    /**
     * Visibility flag set by setFragmentVisible and setUserVisibleHint; lazyLoad needs it true and
     * clears it after starting a load.
     */
    private var isDataLoaded = false

    /**
     * Evaluated on every call, so it reflects the current pageId: with pageId "abc" it returns
     * ["abc", "site_channel"], with an empty pageId ["", "site_channel"]. StaggerGrideAdapter and
     * logIrregularCardShow read both entries.
     */
    val pageIdAndType: () -> Array<String> = {
        arrayOf(if (channelSite.isNullOrEmpty()) "" else channelSite, "site_channel")
    }

    /**
     * Interrupted in onDestroyView and returned by getCurrentThread.
     */
    var loadThread: Thread? = null

    /**
     * Taken from home_dialog.coupon_code each time onGetActivityConfig receives a config.
     */
    private var couponCode: String? = null

    private var disposable2: io.reactivex.disposables.Disposable? = null

    /**
     * Created the first time a config qualifies for the dialog and reused by every later config,
     * so the instance keeps the activity info it was built with.
     */
    private var activityDialog: CommonActivityDialog? = null

    /**
     * Holds the code from the last onVerifyResult and is reset to empty 500 ms after
     * onClaimSuccess.
     */
    private var industryName2 = ""


    private var channelName = ""


    private var channelAlias = ""


    /**
     * Set through setContainerFragment or setContainer; onGetActivityConfig forwards suspend_adv
     * to it, and nothing is forwarded while it is null.
     */
    private var containerFragment:HomeContainerFragmentNewOne? = null

    /**
     * refresh and ToastMessageEvent set it to true; selecting a label tab sets it to false.
     */
    private var isEmptyLayoutShown = true

    /**
     * Number of icons per navigator page, capped at 5; updateNavigator recomputes it from the icon
     * count.
     */
    internal var pageIndex = 5

    /**
     * Handler() without arguments binds to the looper of the thread that constructs the fragment;
     * banner clicks post ResourceClickRunnable through it.
     */
    private val mainHandler = Handler()

    private var newVipFragment: PurchaseVipBottomFragment? = null

    /**
     * showSuspendAdv removes the fragment held here before adding a new PurchaseVipBottomFragment,
     * then stores the new one here and in newVipFragment.
     */
    var purchaseVipFragment: PurchaseVipBottomFragment? = null

    companion object {
        /**
         * The keys written here are the ones onCreate reads. position defaults to 0 here, so
         * onCreate's -1 fallback applies only to a fragment created without this method.
         */
        fun newInstance(alias: String?, siteName: String = "", type: String?, position: Int = 0): HomeNewChannelFragment {
            val fragment = HomeNewChannelFragment()
            val bundle = Bundle()
            bundle.putString("alias", alias)
            bundle.putString("siteName", siteName)
            bundle.putString("type", type)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set to true in onPause and through setPaused, and reported by isBannerLoaded.
     */
    private var bannerLoaded: Boolean = false

    /**
     * False until onViewCreated sets it; setUserVisibleHint logs a page_view only while it is
     * still false.
     */
    private var floorLoaded: Boolean = false

    /**
     * True when the preference switch reports if_selected_preference == 1; the same value is
     * passed to AppConfig.
     */
    private var isGuideShowing = false

    internal var isLoading = false

    /**
     * While true, selecting a label tab only restyles the tab and skips logging, label
     * highlighting and the floor reload.
     */
    private var isRefreshing = false

    private var needsRefresh = false

    /**
     * The preference banner from the last onGetPreferenceSwitch; null hides the banner image.
     */
    private var preferenceBanner: PreferenceBanner? = null

    /**
     * Builds the horizontal topic list over siteList, which must be non-null here;
     * onSiteListLoaded refills that same list object in place.
     */
    private fun setupTopicRecycler() {
        topicRecyclerAdapter = HomeTopicRecyclerAdapter(requireContext(), siteList!!).apply {
            listener = object : HomeTopicRecyclerAdapter.OnSiteClickListener {
                override fun onSiteClick(site: SiteBean, i: Int) {
                    // Opens the site's category page with type "special"; missing name, alias or
                    // card are passed on as empty strings.
                    CategoryNewActivity.start(
                        requireContext(),
                        site.name ?: "",
                        site.alias ?: "",
                        "special",
                        site.card ?: ""
                    )
                    //打点
                    val params = HashMap<String, String>()
                    params["item_type"] = "topic"
                    params["item_name"] = site.name ?: ""
                    params["item_id"] = site.alias ?: ""
                    // location_num is 1-based: the first site, i = 0, is logged as "1".
                    params["location_num"] = (i + 1).toString()
                    EventTracker.getInstance(requireContext()).onEvent("mall_first_item_click", params)
                    JSONObject().apply {
                        put("site_id", site.alias)
                        put("site_name", site.name)
                        JsonEventReporter.report("speical_click", this)
                    }
                }
                // The footer item leads to the full topic list instead of one site.
                override fun onFooterClick() {
                    TopicCenterActivity.start(requireContext())
                }
            }
        }
        // rv_topic is used without a null check here, so this method needs the view to exist.
        rv_topic.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv_topic?.adapter = topicRecyclerAdapter
    }

    /**
     * First step of the home guide: dims the screen with alpha 150 and highlights the preference
     * entry with corner radius 8 and padding 10. Auto-dismiss is off, so only a click on the
     * component closes the guide.
     */
    private fun showPreferenceGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(rl_set_preference).setAlpha(150).setHighTargetCorner(8).setHighTargetPadding(10)
        // Declared before the listener so the click handler can dismiss the guide; it is only
        // assigned after createGuide, which happens before any click can arrive.
        var guide: Guide? = null
        builder.addComponent(HomeGuideComponentOne().apply {
            setClickListener(object : HomeGuideComponentOne.ComponentOneClickListener {
                override fun onClick(type: Int) {
                    // Any click marks the first step as seen. Type 1 also marks steps 2 and 3 and
                    // ends the guide; any other type moves on to showTopicGuide.
                    LocalStore.putBoolean(requireContext(), "homeGuide_1", true)
                    if (type == 1) {
                        guide?.dismiss()
                        LocalStore.putBoolean(requireContext(), "homeGuide_2", true)
                        LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                    } else {
                        guide?.dismiss()
                        showTopicGuide()
                    }
                }

            })
        }).setAutoDismiss(false)
        // Not null once createGuide returns; show needs the hosting activity, so this only runs
        // while the fragment is attached.
        guide = builder.createGuide()
        guide!!.show(requireActivity())
    }

    /**
     * 发送刷新事件
     */
    private fun postHomeRefreshEvent(){
        // Lets other subscribers of CoreEventBus react to a home refresh.
        CoreEventBus.getInstance().post(HomeRefreshEvent())
    }

    /**
     * Second step of the home guide, on the topic list; its click dismisses the guide and marks
     * the last step as seen.
     */
    private fun showTopicGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(rv_topic).setAlpha(150).setHighTargetCorner(8).setHighTargetPadding(10)
        var guide: Guide? = null
        builder.addComponent(HomeGuideComponentThree().apply {
            setClickListener(object : HomeGuideComponentThree.ComponentThreeClickListener {
                override fun onClick(type: Int) {
                    guide?.dismiss()
                    LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                }

            })
        }).setAutoDismiss(false)
        guide = builder.createGuide()
        guide?.show(requireActivity())
    }

    //刷新活动入口
    private fun refreshActivityCard() {
        // The card list is hidden first so nothing is shown when channel_card is null or empty;
        // the container is left as it was in that case.
        activity_card_recyclerview.visibility = View.GONE
        val activityCard = resourceData?.channel_card

        // With cards present, the list is made INVISIBLE rather than VISIBLE so it keeps its space
        // while the adapter fills it.
        if (!activityCard.isNullOrEmpty()) {
            cv_activity_card_container.visibility = View.VISIBLE
            activity_card_recyclerview.visibility = View.INVISIBLE
            if (!activityCard.isNullOrEmpty()) {
                // Only the first card decides the title: show_name == 1 shows its name, any other
                // value hides it.
                tv_avtivity_card_title.visibility = if (activityCard[0].show_name == 1) View.VISIBLE else View.GONE
                tv_avtivity_card_title.text = activityCard[0].name
            }

            activity_card_recyclerview.run {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = ActivityCardAdapter(requireContext(), activityCard.toMutableList())
                // The decoration is added only when none is attached, so repeated refreshes do not
                // stack the spacing.
                if (itemDecorationCount == 0) {
                    addItemDecoration(itemDecoration)
                }
            }
            // After 100 ms the list is laid out again, the adapter is notified and the list is
            // shown; the safe calls cover a view destroyed within that delay.
            activity_card_recyclerview?.postDelayed({
                activity_card_recyclerview?.requestLayout()
                activity_card_recyclerview?.adapter?.notifyDataSetChanged()
                activity_card_recyclerview?.visibility = View.VISIBLE
            }, 100)

        }

    }

    /**
     * Spaces items in groups of three: positions with index mod 3 equal to 1 or 2 get a left
     * offset of sw_px_7, position 0 of each group gets none. For example position 4 gives 4 % 3 =
     * 1 and is offset; position 6 gives 0 and is not. Without a context the offset is 0.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) % 3 != 0) {
                if (parent.getChildAdapterPosition(view) % 3 == 1) {
                    outRect.left = context?.resources?.getDimensionPixelSize(R.dimen.sw_px_7) ?: 0
                } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
                    outRect.left = context?.resources?.getDimensionPixelSize(R.dimen.sw_px_7) ?: 0
                }
            }
        }
    }

    /**
     * Working copy of the irregular cards; updateStaggerCards clears and refills it on every call.
     */
    private var floorItems = arrayListOf<ResourceDataCotnent>()

    private var appCardInstId: String? = null

    private var appCardTag: String? = null

    /**
     * Lays out the irregular cards in a layout chosen by their count. If app_irreg_card is null
     * nothing beyond hiding the list happens and the container keeps its visibility.
     */
    private fun updateStaggerCards() {
        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.GONE
        floorItems.clear()
        resourceData?.apply {
            // Each card's show event is logged before the layout is built; logIrregularCardShow
            // also writes a new object_inst_id into the card.
            this.app_irreg_card?.let { app_irreg_card ->
                app_irreg_card.forEachIndexed { index, resourceDataCotnent ->
                    logIrregularCardShow(resourceDataCotnent.resource_id,index)
                }
                // An empty list hides both the list and its container; a non-empty one shows both.
                if  (app_irreg_card.size == 0){
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.cv_stagger_container).visibility = View.GONE
                } else {
                    requireView().findViewById<CardView>(R.id.cv_stagger_container).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).visibility = View.VISIBLE
                }
                floorItems.addAll(app_irreg_card)
                val sortedItems = arrayListOf<ArrayList<ResourceDataCotnent>>()
                // An even count, including 0, uses a two-column grid with all cards as one group:
                // 4 cards give one group [0,1,2,3].
                if (floorItems.size % 2 == 0) {
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        GridLayoutManager(requireContext(), 2)
                    sortedItems.add(floorItems)
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                }else if (floorItems.size == 3) {
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    try {
                        sortedItems.add(arrayListOf(floorItems[0]))
                        sortedItems.add(arrayListOf(floorItems[1], floorItems[2]))
                        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } else {
                    // Any other odd count uses a vertical list and the pairing below.
                    requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
                    try {
                        // Group the cards in pairs; the last group also takes the odd card
                        var count = 0
                        var sortedItem = arrayListOf<ResourceDataCotnent>()
                        for (index in 0 until floorItems.size) {
                            count++
                            sortedItem.add(floorItems[index])
                            if (count >= 2) {
                                // When a pair ends at the second-to-last index, the last card
                                // joins it. For example, 5 cards give [0,1] and [2,3,4]. With a
                                // single card no pair completes; it is added as its own group below.
                                if (index == floorItems.size - 2)
                                    sortedItem.add(floorItems[index+1])
                                sortedItems.add(sortedItem)
                                sortedItem = arrayListOf()
                                count = 0
                            }
                        }
                        if (floorItems.size == 1) {
                            sortedItems.add(sortedItem)
                        }
                        requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter?.notifyDataSetChanged()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // The adapter is replaced after the layout manager is chosen; the lambda reads the
                // list's layout manager when the adapter invokes it, so it sees whichever manager
                // was set above.
                requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).adapter = StaggerGrideAdapter(
                    requireContext(),pageIdAndType.invoke(),sortedItems) { requireView().findViewById<RecyclerView>(R.id.stagger_recyclerview).layoutManager!! }
            }
        }
    }

    /**
     * Shows the horizontal activity-card list and logs a show event for each card.
     */
    private fun setupCardRecycler() {
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.visibility = View.GONE
        // With no cards the list stays hidden and nothing is logged.
        if (activityCards == null || activityCards?.size == 0) {
            return
        }
        val rep =  mutableMapOf<String,String>()
        appCardInstId =  LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
        appCardTag =  LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
        // resourceDataCotnent and activityCards[index] are the same object, so the object_inst_id,
        // event_id and parent_inst_id written into the card just before being read are the freshly
        // created ones that get logged.
        activityCards?.forEachIndexed { index, resourceDataCotnent ->
            mutableMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", "site_channel")
                put("page_id", pageId ?: "")
                put("parent_type", "site_channel")
                put("parent_id", pageId ?: "")
                put("object_type", "app_card")
                put("object_id", resourceDataCotnent.resource_id)
                put("object_order", index.toString())
                put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"))
                activityCards?.get(index)?.object_inst_id=LogIdProvider.InstanceIdHelper.getInstance().createInstId("app_card")
                put("object_inst_id",resourceDataCotnent.object_inst_id ?: "")
                put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel"))
                activityCards?.get(index)?.event_id =  LogIdProvider.InstanceIdHelper.getInstance().createEventId("app_card")
                activityCards?.get(index)?.parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel")
                put("event_id", resourceDataCotnent.event_id ?: "")
                MakaLogManagerNew.instance.logNew(this)
            }
        }
        // Nested scrolling is enabled so the horizontal list can take part in the coordinator's
        // scrolling.
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.isNestedScrollingEnabled = true
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.visibility = View.VISIBLE
        // The adapter gets the card list both in its constructor and through updateCardList.
        val cardAdapter = ResourceCardRecyclerAdapter(requireContext(), activityCards!!)
        cardAdapter.updateCardList(activityCards!!)
        view?.findViewById<RecyclerView>(R.id.card_recyclerview)?.adapter = cardAdapter
    }

    /**
     * Set through setIconItems; updateNavigator and logExposures read it.
     */
    private var iconItems: ArrayList<ResourceDataCotnent>? = ArrayList()

    /**
     * Shows the icon navigator built from iconItems, or hides it and its container when there are
     * none.
     */
    private fun updateNavigator() {
        resourceGroups?.clear()
        if (iconItems.isNullOrEmpty()) {
            (requireView().findViewById<View>(R.id.gold_grid_navigator) as Banner<*, *>).visibility = View.GONE
            (requireView().findViewById<View>(R.id.gold_grid_navigator_container) as CardView).visibility =
                View.GONE
        } else {
            (requireView().findViewById<View>(R.id.gold_grid_navigator) as Banner<*, *>).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.gold_grid_navigator_container) as CardView).visibility =
                View.VISIBLE
            // The page size is the icon count capped at 5: 3 icons give 3, 8 icons give 5.
            pageIndex = if (iconItems!!.size < 5) {
                iconItems!!.size
            } else 5

            // All icons go into a single page, whatever their number.
            resourceGroups?.add(iconItems!!)

            // The adapter gets the navigator area's instance id so the icons can refer to it as
            // their parent.
            bannerAdapter = GoldResourceBannerAdapter(
                requireContext(), resourceGroups!!,
                resourceData?.navi_area_inst_id,
                pageIndex
            )
            // The adapter is told whether it sits on the home page or on the site given by pageId.
            if (pageId.isNullOrEmpty()) {
                bannerAdapter?.updatePage("home", "home")
            } else {
                bannerAdapter?.updatePage("site", pageId!!)
            }

            (requireView().findViewById<View>(R.id.gold_grid_navigator) as Banner<List<ResourceDataCotnent>, GoldResourceBannerAdapter>)
                .setAdapter(bannerAdapter)
            (requireView().findViewById<View>(R.id.gold_grid_navigator) as Banner<*, *>).isAutoLoop(false)
            (requireView().findViewById<View>(R.id.gold_grid_navigator) as Banner<*, *>).getViewPager2()
                .setUserInputEnabled(false);

            // The home page logs icons under "app_home_icon", a channel under "channel_icon". On
            // the home page page_type evaluates to "site_channel", on a channel to "site_topic".
            if (pageId.isNullOrEmpty()) {
                iconItems?.forEachIndexed { index, obj ->
                    MakaLogEventBean(
                        "show",
                        "resource",
                        "app_home_icon",
                        index.toString(),
                        "home",
                        "home",
                        "url",
                        obj.click_content,
                        resource_id = obj.resource_id
                    )
                    // Each icon's show event takes its parent instance id from resourceData's
                    // navigator area, matching the area event logged below.
                    MakaLogManagerNew.logNew(mutableMapOf(
                        "event_type" to "show",
                        "page_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "page_id" to (pageId ?: ""),
                        "parent_type" to "navi_area",
                        "parent_id" to "app_home_icon",
                        "object_type" to "navi_btn",
                        "object_id" to obj.resource_id,
                        "object_order" to index.toString(),
                        "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId(if (pageId.isNullOrEmpty()) "site_channel" else "site_topic"),
                        "object_inst_id" to obj.object_inst_id,
                        "parent_inst_id" to resourceData?.navi_area_inst_id,
                        "event_id" to obj.event_id,
                    ))

                }
            } else {
                iconItems?.forEachIndexed { index, obj ->
                    MakaLogEventBean(
                        "show",
                        "resource",
                        "channel_icon",
                        index.toString(),
                        "site",
                        pageId,
                        "url",
                        obj.click_content,
                        resource_id = obj.resource_id
                    )
                    MakaLogManagerNew.logNew(mutableMapOf(
                        "event_type" to "show",
                        "page_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "page_id" to (pageId ?: ""),
                        "parent_type" to "navi_area",
                        "parent_id" to "channel_icon",
                        "object_type" to "navi_btn",
                        "object_id" to obj.resource_id,
                        "object_order" to index.toString(),
                        "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId(if (pageId.isNullOrEmpty()) "site_channel" else "site_topic"),
                        "object_inst_id" to obj.object_inst_id,
                        "parent_inst_id" to resourceData?.navi_area_inst_id,
                        "event_id" to obj.event_id,
                    ))
                }
            }


            // One extra show event for the navigator area as a whole, using the area's own
            // instance and event ids.
            if (iconItems?.size ?: 0 > 0) {
                MakaLogManagerNew.logNew(
                    mutableMapOf(
                        "event_type" to "show",
                        "page_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "page_id" to (pageId ?: ""),
                        "parent_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "parent_id" to "",
                        "object_type" to "navi_area",
                        "object_id" to "app_home_icon",
                        "object_order" to "0",
                        "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance()
                            .getInstId(if (pageId.isNullOrEmpty()) "site_channel" else "site_topic"),
                        "object_inst_id" to resourceData?.navi_area_inst_id,
                        "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance()
                            .getInstId("site_channel"),
                        "event_id" to resourceData?.navi_area_event_id,
                    )
                )
            }
        }
    }

    /**
     * Shows the floating shopping button for the first list entry and logs its show event; nothing
     * happens for a null or empty list.
     */
    private fun showShoppingFloat(list: List<ResourceDataCotnent>?) {
        // Only the first entry is shown as the float button
        list?.firstOrNull()?.let { item ->
            ShoppingMallFloatView.getInstance()?.run {
                // The float view is attached with this fragment's lifecycle, so it follows the
                // fragment rather than the activity.
                attach(requireActivity(), lifecycle)
                // A width or height of 0 falls back to 80, so an entry without sizes still gets an
                // 80 x 80 button.
                val width = if (item.file_width == 0) 80 else item.file_width
                val height = if (item.file_height == 0) 80 else item.file_height
                setSize(requireActivity(), width, height)
                loadImage(requireActivity(), item.image)
                setOnClickBlock(FloatClickAction(item, this@HomeNewChannelFragment))
                // Reads the screen positions of the card list and the app bar; the button is
                // centred using the app bar's y.
                val location = IntArray(2)
                (this@HomeNewChannelFragment.requireView().findViewById<View>(R.id.card_recyclerview) as RecyclerView)
                    .getLocationOnScreen(location)
                val topY = location[1]
                val appBarLocation = IntArray(2)
                (this@HomeNewChannelFragment.requireView().findViewById<View>(R.id.appbar) as AppBarLayout)
                    .getLocationOnScreen(appBarLocation)
                val bottomY = appBarLocation[1]
                // Shown after size, image, click action and position have all been set.
                centerVertically(bottomY)
            }
            ShoppingMallFloatView.getInstance()?.showFloatView()

            // The instance id is read by name rather than created here, so the log refers to an id
            // already registered for the float button.
            templateName =
                LogIdProvider.InstanceIdHelper.getInstance().getInstanceIdOf("right_float_btn")
            industryName =
                LogIdProvider.InstanceIdHelper.getInstance().getInstanceIdOf("right_float_btn")

            MakaLogManagerNew.logNew(
                mutableMapOf(
                    "event_type" to "show",
                    "page_type" to "site_channel",
                    "page_id" to (pageId ?: ""),
                    "parent_type" to "site_channel",
                    "parent_id" to "",
                    "object_type" to "right_float_btn",
                    "object_id" to "",
                    "object_order" to "0",
                    "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance()
                        .getInstId("site_channel"),
                    "object_inst_id" to templateName,
                    "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance()
                        .getInstId("site_channel"),
                    "event_id" to industryName,
                )
            )
        }
    }

    private var banners: List<NewBanner>? = null

    private var currentPosition = 0

    // Shows the banner list: sizes the banner view, logs its exposure and routes a tap to its destination.
    private fun showBanners(b: List<NewBanner>?) {
        // The content layout is shown even when the list turns out to be empty.
        showContent()
        // An empty or null list hides the banner card and returns before the cache write, so the
        // cache keeps the last non-empty list.
        if (b == null || b.size == 0) {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.GONE
            return
        } else {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.VISIBLE
        }
        // Stores the list in the inner cache under "home_banner_list_new" before the views are
        // filled.
        ACache.get(context, ACache.CacheType.INNER_CACHE).put("home_banner_list_new", b)
        val banner: Banner<NewBanner, CustomBannerImageAdapter<NewBanner>> = requireView().findViewById(R.id.banner)
        banner.setAdapter(object : CustomBannerImageAdapter<NewBanner>(b) {

            override fun onBindView(
                holder: BannerImageHolder,
                data: NewBanner,
                position: Int,
                size: Int
            ) {
                if (ActivityChecker.isValid(context)) {
                    val iv: ImageView = holder.imageView
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(context!!).load(data.image_url)
                        .transform(
                            GlideRoundedCornersTransform(
                                2,
                                GlideRoundedCornersTransform.CornerType.ALL
                            )
                        )
                        .into(holder.imageView)
                }
            }

        })
        // Sizing is posted so it runs after layout, when measuredWidth is known; the view may be
        // gone by then, which the first check handles.
        requireView().findViewById<CardView>(R.id.cv_banner)?.post(object : Runnable {
            override fun run() {
                if (view?.findViewById<CardView>(R.id.cv_banner) == null || view?.findViewById<Banner<*, *>>(R.id.banner) == null) {
                    return
                }
                val radio: Float
                // Missing or zero sizes on the first banner fall back to a 359:100 ratio: a card
                // 1077 px wide gets a height of 1077 / 3.59 = 300 px.
                if (b[0].width == null || b[0].width == 0 || b[0].height == null || b[0].height == 0) {
                    radio = 359f / 100
                    (requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).width =
                        requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth
                    (requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).height =
                        (requireView().findViewById<Banner<*, *>>(R.id.banner).measuredWidth / radio).toInt()
                    requireView().findViewById<CardView>(R.id.cv_banner).layoutParams.height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                } else {
                    // Otherwise the first banner's own ratio is used for all of them: 750 x 300
                    // gives 2.5, so a 1000 px wide card gets 400 px.
                    radio = b[0].width!!.toFloat() / b[0].height!!
                    (requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).width =
                        requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth
                    (requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                    requireView().findViewById<CardView>(R.id.cv_banner).layoutParams.height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                }
                requireView().findViewById<Banner<*, *>>(R.id.banner).requestLayout()
                requireView().findViewById<CardView>(R.id.cv_banner).requestLayout()
            }

        })

        // Resource ids are joined with a comma after each one, so banners "a" and "b" give "a,b,".
        val data = StringBuffer()
        b.forEach {
            data.append(it.resource_id)
            data.append(",")
        }
        val postData = JSONObject()
        postData.put("resource_alias", "app_home_v1")
        postData.put("site_id", "app_home_v1")
        postData.put("resource_id", data)
        postData.put("site_name", "首页Banner")
        EventTracker.track("resource_show", postData)

        //logging
        banners = b

        // The home page logs banners under "app_home_v1", a channel under "channel_top_banner";
        // banners is kept so logExposures can repeat these events later.
        b.forEachIndexed { index, newBanner ->
            if(pageId.isNullOrEmpty()) {
                MakaLogEventBean(
                    event_type = "show",
                    object_type = "resource",
                    object_id = "app_home_v1",
                    object_order = "${index}",
                    parent_type = "home",
                    parent_id = "home",
                    toward_type = "app_route",
                    toward_val = newBanner.click_content,
                    resource_id = newBanner.resource_id,
                )
            }else{
                MakaLogEventBean(
                    event_type = "show",
                    object_type = "resource",
                    object_id = "channel_top_banner",
                    object_order = "${index}",
                    parent_type = "site",
                    parent_id = pageId,
                    toward_type = "app_route",
                    toward_val = newBanner.click_content,
                    resource_id = newBanner.resource_id,
                )
            }
            // The show event logs page_id as empty and puts pageId in parent_id instead.
            val logMap: MutableMap<String,String?> = mutableMapOf()
            logMap.put("event_type","show")
            logMap.put("page_type",if (pageId.isNullOrEmpty()) "site_channel" else "site_topic")
            logMap.put("page_id","")
            logMap.put("parent_type","site_channel")
            logMap.put("parent_id",pageId)
            logMap.put("object_type","banner")
            logMap.put("object_id",newBanner.resource_id)
            logMap.put("object_order",index.toString())
            logMap.put("page_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
            logMap.put("parent_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
            logMap.put("object_inst_id",newBanner.object_inst_id)
            logMap.put("event_id",newBanner.event_id)
            MakaLogManagerNew.logNew(logMap)
        }

        // The banner is registered with this fragment's lifecycle and gets a rectangle indicator.
        val indicator = RectangleIndicator(context)
        banner.setIndicator(indicator)
            .addBannerLifecycleObserver(this)
            .setOnBannerListener(object : OnBannerListener<NewBanner> {

                // Logs the tap, records the tapped banner as the source for the next page, then
                // routes by click_type. Types other than url, activity, search and coupon_code
                // only log.
                override fun OnBannerClick(data: NewBanner?, position: Int) {
                    DebugLog.log(this@HomeNewChannelFragment, data?.click_content.toString())
                    // The older resource_click report runs through mainHandler after this callback
                    // returns.
                    mainHandler.post(ResourceClickRunnable(data))
                    // RefTracker records this banner as where the user came from, so the next page
                    // can report it.
                    val refTracker = RefTracker.INSTANCE
                    refTracker.setPageType("site_channel")
                    refTracker.setPageId(getChannelSite() ?: "")
                    refTracker.setObjectId(data?.resource_id.toString())
                    refTracker.setObjectType("banner")


                    //logging
                    val logMap: MutableMap<String,String?> = mutableMapOf()
                    logMap.put("event_type","click")
                    logMap.put("page_type","site_channel")
                    logMap.put("page_id",getChannelSite() ?:"")
                    logMap.put("parent_type","site_channel")
                    logMap.put("parent_id","")
                    logMap.put("object_type","banner")
                    logMap.put("object_id",data?.resource_id)
                    logMap.put("object_order",position.toString())
                    logMap.put("page_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
                    logMap.put("parent_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
                    logMap.put("object_inst_id",data?.object_inst_id)
                    // A new event id is created for each click and written back into the banner
                    // before it is logged.
                    data?.event_id = LogIdProvider.getInstance().getEventId("banner")
                    logMap.put("event_id",data?.event_id)
                    MakaLogManagerNew.logNew(logMap)



                    // A url click containing "vipactivity" (any case) opens the VIP page, passing
                    // false when it also contains "is_super" and true otherwise.
                    if (data?.click_type == "url") {
                        // A null click_content does nothing for url banners, neither the jump nor
                        // the log.
                        data?.click_content?.let { clickContent ->
                            if (clickContent.lowercase().contains("vipactivity")) {
                                if (clickContent.lowercase().contains("is_super")) {
                                    jumpProvider.openPageWithJsonTail(requireContext(), false, "home_banner", null, null)
                                } else {
                                    jumpProvider.openPageWithJsonTail(requireContext(), true, "home_banner", null, null)
                                }
                                if (getChannelSite().isNullOrEmpty()) {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "app_home_v1",
                                        object_order = "",
                                        parent_type = "home",
                                        parent_id = getChannelSite(),
                                        toward_type = "app_route",
                                        toward_val = "maka://home/vip/vipActivity",
                                        resource_id = data?.resource_id,
                                    )
                                } else {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "channel_top_banner",
                                        object_order = "",
                                        parent_type = "site",
                                        parent_id = getChannelSite(),
                                        toward_type = "app_route",
                                        toward_val = "maka://home/vip/vipActivity",
                                        resource_id = data?.resource_id,
                                    )
                                }
                            } else {
                                // Links that are not store site channel links go to
                                // jumpProvider.showMessage; a channel link opens
                                // CategoryNewActivity with its alias and type query parameters.
                                if (!(clickContent.startsWith("maka://store/site") && clickContent.contains("channel"))) {
                                    jumpProvider.showMessage(requireContext(), clickContent)
                                } else {
                                    val uri: Uri = Uri.parse(clickContent)
                                    // A missing alias or type query parameter is passed on as an
                                    // empty string.
                                    val alias = uri.getQueryParameter("alias") ?: ""
                                    val type = uri.getQueryParameter("type") ?: ""
                                    CategoryNewActivity.start(requireContext(), "", alias, type, "", "")
                                }
                                if (getChannelSite().isNullOrEmpty()) {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "app_home_v1",
                                        object_order = "",
                                        parent_type = "home",
                                        parent_id = getChannelSite(),
                                        toward_type = "app_route",
                                        toward_val = data?.click_content,
                                        resource_id = data?.resource_id,
                                    )
                                } else {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "channel_top_banner",
                                        object_order = "",
                                        parent_type = "site",
                                        parent_id = getChannelSite(),
                                        toward_type = "app_route",
                                        toward_val = data?.click_content,
                                        resource_id = data?.resource_id,
                                    )
                                }
                            }
                        }
                    } else if (data?.click_type == "activity") {
                        // activity banners need a click_content; a null one throws here. The log's
                        // toward_val is the VIP route whatever the link was.
                        if (data?.click_content!!.lowercase().contains("vipactivity")) {
                            if (data?.click_content!!.lowercase().contains("is_super")) {
                                jumpProvider.openPageWithJsonTail(requireContext(), false, "home_banner", null, null)
                            } else {
                                jumpProvider.openPageWithJsonTail(requireContext(), true, "home_banner", null, null)
                            }
                        } else {
                            // Non-VIP activity links are handed to jumpProvider.showMessage.
                            data?.click_content?.let {
                                jumpProvider.showMessage(requireContext(), it)
                            }
                        }
                        if (getChannelSite().isNullOrEmpty()) {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_v1",
                                object_order = "",
                                parent_type = "home",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_top_banner",
                                object_order = "",
                                parent_type = "site",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        }
                    } else if (data?.click_type == "search") {
                        // search banners hand click_content to jumpProvider.showMessage and log
                        // the search route.
                        data?.click_content?.let {
                            jumpProvider.showMessage(requireContext(), it)
                        }
                        if (getChannelSite().isNullOrEmpty()) {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_v1",
                                object_order = "",
                                parent_type = "home",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/search/newSearch",
                                resource_id = data?.resource_id,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_top_banner",
                                object_order = "",
                                parent_type = "site",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/search/newSearch",
                                resource_id = data?.resource_id,
                            )
                        }
                    }else if (data?.click_type == "coupon_code") {
                        // coupon_code banners pass click_content to the presenter as the code; a
                        // null content throws.
                        presenter?.receiveCoupon(data?.click_content!!)
                        if (getChannelSite().isNullOrEmpty()) {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_v1",
                                object_order = "",
                                parent_type = "home",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_top_banner",
                                object_order = "",
                                parent_type = "site",
                                parent_id = getChannelSite(),
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        }
                    }
                }
            })
    }

    /**
     * Nested class, so it keeps only the banner and not the fragment; a null banner reports
     * nothing. It always reports under "app_home_v1", on channel pages too.
     */
    private class ResourceClickRunnable(private val banner: NewBanner?) : Runnable {
        override fun run() {
            banner?.let {
                val postClickData = JSONObject()
                postClickData.put("resource_alias", "app_home_v1")
                postClickData.put("site_id", "app_home_v1")
                postClickData.put("resource_id", it.resource_id)
                postClickData.put("site_name", "首页Banner")
                EventTracker.track("resource_click", postClickData)
            }
        }
    }

    /**
     * Read from the "alias" argument in onCreate; empty means lazyLoad loads home-page data.
     */
    private var alias = ""

    /** The site this page shows (set by setChannelSite); empty on the home page. */
    internal val channelSite: String get() = pageId


    private var loadDisposable : Disposable? = null

    private var siteLoadDisposable : Disposable? = null

    private var adDisposable : Disposable? = null

    private var resourceDisposable : Disposable? = null

    private  var pageName2 : String? = null

    private var hasSiteData : Boolean = false

    private var hasCheckedLogin: Boolean = false

    private var bottomAddContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    /**
     * Set through setSecondaryItems, read by setupCardRecycler and returned by getTopContents.
     */
    private var activityCards: ArrayList<ResourceDataCotnent>? = ArrayList()

    private var defaultChannelId: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        childFragment.toString()
    }

    private  var vipDialog: PurchaseVipBottomFragment? = null // 会员开通弹窗实例

    /**
     * The presenter is attached before the arguments are read so it is ready when loading starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        alias = arguments?.getString("alias") ?: ""
        pageName = arguments?.getString("siteName") ?: ""
        channelType = arguments?.getString("type") ?: "channel"
        // getInt yields 0 when the key is missing, so -1 is seen only when the fragment has no
        // arguments at all.
        listPosition = arguments?.getInt("position") ?: -1 // 获取频道在列表中的位置，默认值 -1 表示未设置
    }

    /**
     * Disposes the bus subscriptions and interrupts the load thread so nothing updates the
     * destroyed view.
     */
    override fun onDestroyView() {
        val message = "${alias}被销毁"
        presenter.detach()
        // 清理事件订阅
        listDisposable?.dispose()
        disposable?.dispose()
        adDisposable?.dispose()
        bannerDisposable?.dispose()
        preferenceTipDisposable?.dispose()
        siteLoadDisposable?.dispose()
        labelChangeDisposable?.dispose()
        loadDisposable?.dispose()
        // Interrupting only signals the thread; it stops if its own code checks for interruption.
        loadThread?.interrupt()
        
        // vertical_banner must exist in the layout; the !! throws if it does not.
        view?.findViewById<VerticalBannerView>(R.id.vertical_banner)!!.stop()
        
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // onPause marks the banner as loaded; isBannerLoaded reports it.
        bannerLoaded = true
    }

    override fun onResume() {
        super.onResume()
    }

    // 首次可见时加载数据并挂载楼层页面
    private fun lazyLoad() {
        // Runs only once both setFirstLoad(true) and setFragmentVisible(true) have been called;
        // clearing both flags means a later load needs both to be set again. A page made visible
        // before it is added waits: onViewCreated replays the visibility.
        if (firstLoad && isDataLoaded && isAdded) {
            // Both flags are cleared before loading so a repeated visibility callback does not
            // load twice.
            firstLoad = false
            isDataLoaded = false
            // The presenter learns the login state before any request is sent.
            if (DefaultUserRepo.getInstance().isLogin) {
                presenter.setLogin(true)
            }
            showLoading()
            // The home page loads sites with an empty type, a channel with "site" and its alias.
            if (alias.isEmpty()) {
                presenter.loadSites("", alias)
            } else {
                presenter.loadSites("site", alias)
            }
            // Only a channel loads its channel data here; the home page's comes through
            // loadChannelBanner.
            if (alias.isNotEmpty()) {
                presenter.loadChannel(alias)
            }
            loadChannelHeader()
            loadChannelBanner()
            // The fragment may have been removed while the requests were started; the child
            // transaction below needs it attached.
            if (!isAdded) {
                return
            }
            // The home page gets a floor fragment for "home"; a channel passes its alias, name and
            // type.
            if (alias.isEmpty()) {
                floorFragment = FloorNewFragment.newInstance("home", pageName, "home")
            } else {
                floorFragment = FloorNewFragment.newInstance(alias, pageName, channelType)
            }
            // 楼层回到顶部时，把 AppBar 偏移到楼层容器的位置
            floorFragment?.scrollCallback = {
                val top = view?.findViewById<FrameLayout>(R.id.frameLayout)!!.top
                view?.findViewById<FrameLayout>(R.id.frameLayout)!!.paddingTop
                val layoutParams = view?.findViewById<AppBarLayout>(R.id.appbar)!!.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                if (behavior is AppBarLayout.Behavior) {
                    // Pushes the app bar up by its current collapse plus the floor container's
                    // top: an offset of -40 and a top of 300 give -340.
                    behavior.topAndBottomOffset = -(Math.abs(behavior.topAndBottomOffset) + top)
                }
            }
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, at the cost of not restoring it.
            childFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, floorFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /** The page's header: the home's data on the home page, the site's information and labels on a channel. */
    private fun loadChannelHeader() {
        if (alias.isEmpty()) presenter.loadHomeData() else presenter.loadSiteInfo(alias)
    }

    /** The home page's own banners and resources (a channel's come with loadChannel(alias)). */
    private fun loadChannelBanner() {
        if (alias.isEmpty()) presenter.loadChannel("", alias)
    }

    /**
     * Reading it through getPermissionsProvider before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stringArrayProvider: () -> Array<String>

    /**
     * Mid-page contents; logExposures logs them as "app_home_v2" on the home page and
     * "channel_mid_banner" on a channel.
     */
    private var allContents: ArrayList<ResourceDataCotnent> = ArrayList() // 存储所有原始内容项

    private var activityConfig : HomeActivityConfigInfo?= null

        // 根据站点列表缓存决定展示错误页还是内容
        fun onDataReady() {
            // The error page is chosen when the cached site list that onSiteListLoaded writes is
            // missing.
            if (ACache.get(context, ACache.CacheType.INNER_CACHE).getAsObject("home_site_list") == null) {
                showError()
            } else {
                showContent()
                if (hasSiteData == false){
                    view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isEnabled = true
                }
                view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing = false
            }
        }

        /**
         * An empty preference name shows the preference entry and opens the guide page; a set one
         * hides the entry.
         */
        private fun updatePreferenceGuide() {
            val preferenceName = SPUtils.getInstance().getString("preference_name", "")

            if (preferenceName.isNullOrEmpty()) {
                // 偏好名称为空，显示引导
                view?.findViewById<RelativeLayout>(R.id.rl_set_preference)!!.visibility = View.VISIBLE
                jumpProvider.openPage(requireContext(),"home_center_guide")
            } else {
                // 偏好名称不为空，隐藏引导
                view?.findViewById<RelativeLayout>(R.id.rl_set_preference)!!.visibility = View.GONE
            }
        }

        private var lastPosition2 = 0

        // 保存布局位置的方法
        private fun saveFrameLayoutTop() {
            // Needs the view; the !! throws when the view or the floor container is gone.
            frameLayoutTop = view?.findViewById<FrameLayout>(R.id.frameLayout)?.top!!
        }

        /**
         * Reported back through isPageLoaded.
         */
        fun setHasLoadedSites(loaded: Boolean) {
            hasLoadedSites = loaded
        }

        fun setEmptyLayoutShown(isShown: Boolean) {
            isEmptyLayoutShown = isShown
        }

        /**
         * Only stores the flag; loading starts when setUserVisibleHint(true) calls lazyLoad.
         */
        fun setFragmentVisible(visible: Boolean) {
            isDataLoaded = visible
        }

        /**
         * The swipe layout is switched off whatever the argument; the stored flag decides whether
         * onOffsetChanged, onHomeLoaded and onSiteListLoaded may switch it back on, which they do
         * only while it is false.
         */
        fun setRefreshDisabled(disabled: Boolean) {
            hasSiteData = disabled
            // 关闭下拉刷新
            swipeRefreshLayout?.isEnabled = false

        }

        /**
         * Same flag that onPause sets.
         */
        fun setPaused(paused: Boolean) {
            bannerLoaded = paused
        }

        fun getBottomContents(): ArrayList<ResourceDataCotnent>? {
            return bottomAddContents
        }

        fun setLoading(loading: Boolean) {
            isLoading = loading
        }

        fun setFirstLoad(load: Boolean) {
            firstLoad = load
        }

        fun isFragmentVisible(): Boolean {
            return isDataLoaded
        }

        fun getVipDialog(): PurchaseVipBottomFragment? {
            return vipDialog
        }

        fun getSecondVipDialog(): PurchaseVipBottomFragment? {
            return newVipFragment
        }

        fun isLoading(): Boolean {
            return isLoading
        }

        fun getMaxItemCount(): Int {
            return maxItemCount
        }

        /**
         * Returns the lateinit provider itself; it throws if stringArrayProvider was never
         * assigned.
         */
        fun getPermissionsProvider() = stringArrayProvider

        fun getTopContents(): ArrayList<ResourceDataCotnent>? {
            return activityCards
        }

        fun getItemDecoration(): RecyclerView.ItemDecoration {
            return itemDecoration
        }

        fun getContainerFragment(): HomeContainerFragmentNewOne? {
            return containerFragment
        }

        fun getSiteDisposable(): Disposable? {
            return siteLoadDisposable
        }

        /**
         * Returns the value stored by setScrollOffset.
         */
        fun getTabIndex(): Int {
            return lastPosition
        }

    private var requestDisposable: Disposable? = null

    /**
     * Wires the view: bus subscriptions, app bar listeners, the refresh listener and the label tab
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView detaches the presenter, so a recreated view attaches it again.
        presenter.attach(this)
        // Kept as a field so setRefreshDisabled and the refresh listener reach it without a
        // lookup.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        // A recreated view after the first load gets a grey background.
        if (!firstLoad){
            swipeRefreshLayout?.setBackgroundColor(Color.parseColor("#F1F3F5"))
        }

        // Set before the hint is replayed, so the replayed setUserVisibleHint skips the page_view
        // log.
        floorLoaded = true
        // A page marked visible before its view existed gets the visibility replayed now, which
        // can start lazyLoad.
        if (isDataLoaded) {
            setUserVisibleHint(true)
        }
        // A "preference" setting change reloads home data. Errors go to an empty handler, and
        // under Rx rules an error ends the subscription.
        loadDisposable =CoreEventBus.getInstance().toObservable(SettingChangedEvent::class.java)
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ event ->
                    if (event.type == "preference") {
                        onGetActivityConfig(null)
                        presenter.loadHomeData()
                    }

                }, { })

        // Expanded hides the parent's category bar and collapsed shows it; nothing happens unless
        // the parent is a HomeContainerFragment.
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
        // These four subscriptions are made only when pageId is empty at view creation, that is,
        // on the home page.
        if (pageId.isEmpty()) {
            labelChangeDisposable =CoreEventBus.getInstance().toObservable(CodeChangedEvent::class.java)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe({ event ->
                        presenter.loadByCode(event.code)
                    }, { })
            // Events with an empty code are ignored.
            adDisposable =CoreEventBus.getInstance().toObservable(VipCodeEvent::class.java)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe({ vipEvent ->
                        if (!TextUtils.isEmpty(vipEvent.code)) {
                            vipEvent.code
                            presenter.loadByCode(vipEvent.code!!)
                        }
                    }, { })
            // Reloads channel data after a user info change, only when the login type is 0.
            bannerDisposable =CoreEventBus.getInstance().toObservable(UserInfoEvent::class.java)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe({
                        if (AppConfig.getLoginType() == 0) {
                            if (channelSite == null || channelSite!!.isEmpty()) {
                                presenter?.loadChannel("", channelSite)
                            } else {
                                presenter?.loadChannel("site", channelSite)
                            }
                        }
                    })
            // Shows the preference tip only when the event asks for it and the preference is
            // neither set nor dismissed; a tap opens preferences and hides the tip.
            preferenceTipDisposable =CoreEventBus.getInstance().toObservable(PreferenceTipEvent::class.java)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe({ event ->
                        // 是否显示偏好设置引导条
                        if (event.needShow) {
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
                                        // Closing the tip is remembered in AppConfig, so later
                                        // events no longer show it.
                                        AppConfig.markPreferenceTipClosed(true)
                                    }
                                })
                            }
                        } else {
                            requireView().findViewById<CardView>(R.id.cv_preference_tip_scroll).visibility = View.GONE
                        }
                    }, { })
        }
        // A ToastMessageEvent expands the app bar and reloads the floor and the page's data, in
        // the same way refresh does.
        disposable =CoreEventBus.getInstance().toObservable(ToastMessageEvent::class.java)
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ event ->
                    setEmptyLayoutShown(true)
                    val appBar = requireView().findViewById<AppBarLayout>(R.id.appbar)
                    // Without layout params this throws a NullPointerException with the message of
                    // a failed cast.
                    val layoutParams = appBar.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams")
                    val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
                    if (behavior is AppBarLayout.Behavior) {
                        val appBarLayoutBehavior = behavior as AppBarLayout.Behavior
                        val topAndBottomOffset = appBarLayoutBehavior.topAndBottomOffset
                        // Offset 0 means fully expanded, so the app bar is only reset when it is
                        // collapsed at least partly.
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
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset >= 0),
        // unless hasSiteData is true.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (!hasSiteData) {
                    val refreshLayout: SwipeRefreshLayout? = getView()?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                    // 设置跟随效果
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(verticalOffset >= 0)
                    }
                }
            }
        })
        // Refresh starts off; a load callback or the offset listener enables it.
        swipeRefreshLayout?.setEnabled(false)
        swipeRefreshLayout?.setOnRefreshListener({ this.refresh() })

        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).setSelectedTabIndicatorHeight(0)

        // The object also implements TabHost.OnTabChangeListener, whose callback is empty; only
        // the TabLayout callbacks do work.
        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).addOnTabSelectedListener(object : android.widget.TabHost.OnTabChangeListener, TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every tab must carry a TextView as custom view; the cast throws otherwise.
                val tv = tab?.customView as TextView
                tv.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                tv.setTextColor(resources.getColor(R.color.white))
                // The tab's tag holds the FloorTag key set in onGetSiteLabelInfo; it becomes
                // pageName and is sent to the floor fragment.
                if (!isRefreshing) {
                    val fromPage = if (channelSite == null || channelSite!!.isEmpty()) "home" else "site"
                    MakaLogEventBean("click", "page_tag_btn", tv.tag.toString(), tab!!.position.toString(), fromPage, channelSite ?: "home", "", "", "", "", "")
                    pageName = tv.tag.toString()
                    tabIndex = tab.position

                    val flowLabels = requireView().findViewById<FlowLayout>(R.id.flow_labels)
                    // Every label is first reset to the unselected style, so only the selected
                    // tab's label ends up highlighted.
                    for (i in 0 until flowLabels.childCount) {
                        val v = flowLabels.getChildAt(i).findViewById<TextView>(R.id.tv_label)
                        v.background = resources.getDrawable(R.drawable.shape_bg_gray_4)
                        v.setTextColor(Color.parseColor("#B101070D"))
                    }
                    // The label at the selected tab's position may not be added yet while tabs
                    // are being built; then there is nothing to highlight.
                    val v = flowLabels.getChildAt(tab.position)?.findViewById<TextView>(R.id.tv_label)
                    v?.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                    v?.setTextColor(resources.getColor(R.color.white))
                    // The floor fragment reloads its content for the selected label's key.
                    floorFragment?.refreshData(channelSite, tv.tag.toString())
                }
               // Runs even while isRefreshing is true.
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
        // The page_monitor event uses fixed values, the same on every channel.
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

    /**
     * Mirrors hasLoadedSites, set through setHasLoadedSites.
     */
    val isPageLoaded: Boolean
        get() = hasLoadedSites

    /**
     * Reloads the page; the home page reloads its channel and home data, a channel its channel and
     * site info.
     */
    fun refresh() {
        this.isEmptyLayoutShown = true
        val currentHost = pageId
        // The floor reloads with an empty label key, that is, without a selected label.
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
     * Only the channel data is requested again; home data and site info are not.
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

    /**
     * Making the page visible sets the flag, tries lazyLoad, repeats the exposure logs and lets
     * the floor log its own; hiding clears the flag and stops floor exposure.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isDataLoaded = true
            lazyLoad()
            logExposures()
            floorFragment?.setExposureReady(true)
            // The page_view is logged only while floorLoaded is false, that is, before
            // onViewCreated has run.
            if (!floorLoaded) {
                val params = HashMap<String, String>()
                params["event_type"] = "page_view"
                val fromId = pageId
                val newPageId: String
                if (fromId.isEmpty()) {
                    // The home page also reloads home data with its page_view.
                    MakaLogEventBean("page_view", "home", "home", parent_type = "home", parent_id = "home")
                    presenter.loadHomeData()
                    newPageId = ""
                } else {
                    newPageId = fromId
                    MakaLogEventBean("page_view", "site", newPageId)
                }
                params["page_type"] = "site_channel"
                params["page_id"] = newPageId
                params["ref_page_type"] = RefTracker.getRefPageType()
                params["ref_page_id"] = RefTracker.getRefPageId()
                params["ref_object_type"] = RefTracker.getRefObjectType()
                params["ref_object_id"] = RefTracker.getRefObjectId()
                // Creates a new page instance id and page-view event id for each logged view.
                params["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().createPageInstId("site_channel")
                params["pageview_event_id"] = LogIdProvider.InstanceIdHelper.getInstance().createEventId("pageview")
                params["ref_page_inst_id"] = RefTracker.getRefPageInstId()
                params["ref_object_inst_id"] = RefTracker.getRefObjectInstId()
                params["ref_event_id"] = RefTracker.getRefEventId()
                MakaLogManagerNew.logNew(params)
            }
        } else {
            isDataLoaded = false
            floorFragment?.setExposureReady(false)
        }
    }

    fun isBannerLoaded(): Boolean {
        return bannerLoaded
    }

    fun isFloorLoaded(): Boolean {
        return floorLoaded
    }

    /**
     * An empty id switches the page to home-page behaviour in every later pageId check;
     * subscriptions already made in onViewCreated stay as they are.
     */
    fun setChannelSite(channelId: String) {
        this.pageId = channelId
    }

    /**
     * Builds show events again for the remembered banners, icons and mid contents, under home-page
     * or channel ids depending on pageId; runs on every visibility.
     */
    fun logExposures() {
        banners?.forEachIndexed { index, content ->
            if (pageId.isEmpty()) {
                MakaLogEventBean(
                    "show",
                    "resource",
                    "app_home_v1",
                    index.toString(),
                    "home",
                    "home",
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )

            } else {
                MakaLogEventBean(
                    "show",
                    "resource",
                    "channel_top_banner",
                    index.toString(),
                    "site",
                    pageId,
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )
            }
        }

        if (pageId.isEmpty()) {
            iconItems?.forEachIndexed { index, content ->
                MakaLogEventBean(
                    "show",
                    "resource",
                    "app_home_icon",
                    index.toString(),
                    "home",
                    "home",
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )
            }
        } else {
            iconItems?.forEachIndexed { index, content ->
                MakaLogEventBean(
                    "show",
                    "resource",
                    "channel_icon",
                    index.toString(),
                    "site",
                    pageId,
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )

            }
        }

        if (pageId.isEmpty()) {
            allContents.forEachIndexed { index, content ->
                MakaLogEventBean(
                    "show",
                    "resource",
                    "app_home_v2",
                    index.toString(),
                    "home",
                    "home",
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )

            }
        } else {
            allContents.forEachIndexed { index, content ->
                MakaLogEventBean(
                    "show",
                    "resource",
                    "channel_mid_banner",
                    index.toString(),
                    "site",
                    pageId,
                    "url",
                    content.click_content,
                    resource_id = content.resource_id
                )
            }
        }
    }

    fun getChannelSite(): String {
        return pageId
    }

    /**
     * No dialog is shown while the fragment is not attached.
     */
    override fun showWechatDiversionDialog(tag: String) {
        if (!isAdded) {
            return
        }
        DialogWechatDiversion.newInstance().show(childFragmentManager, tag)
    }

    fun setScrollOffset(offset: Int) {
        lastPosition = offset
    }

    fun setSiteList(siteList: ArrayList<SiteBean>?) {
        this.siteList = siteList
    }

    fun setIconItems(list: ArrayList<ResourceDataCotnent>?) {
        iconItems = list
    }

    fun setNewVipFragment(fragment: PurchaseVipBottomFragment?) {
        newVipFragment = fragment
    }

    fun setSecondaryItems(list: ArrayList<ResourceDataCotnent>?) {
        activityCards = list
    }

    fun setContainerFragment(parent: HomeContainerFragmentNewOne) {
        containerFragment = parent
    }

    fun setContainer(container: HomeContainerFragmentNewOne?) {
        containerFragment = container
    }

    fun updateFloorSiteInfo(siteInfo: SiteInfo) {
        floorFragment?.setSiteInfo(siteInfo)
    }

    /**
     * Slides the view right and fades it to half opacity when its x equals lastPosition. The shift
     * is half its width plus the gap to the screen's right edge: width 200, right 900 and screen
     * 1080 give 100 + 180 = 280 px.
     */
    private fun animateScrollItem(view: View) {
        if (lastPosition == view.x.toInt()) {
            view.animate()
                .translationX(
                    (view.width / 2.0f + (maxItemCount - view.right.toFloat())).toFloat()
                )
                .alpha(0.5f)
                .start()
        }
    }

    /**
     * Logs one irregular card's show event; index must be valid for app_irreg_card, which holds
     * when called from that list's forEachIndexed.
     */
    private fun logIrregularCardShow(resourceId: String, index: Int) {
        val pageId = pageIdAndType.invoke()[0]
        val type = pageIdAndType.invoke()[1]
        val map = LinkedHashMap<String, String?>()
        map["event_type"] = "show"
        map["page_type"] = type
        map["page_id"] = pageId
        map["parent_type"] = "site_channel"
        map["parent_id"] = "site_channel"
        map["object_type"] = "app_irreg_card"
        map["object_id"] = resourceId
        map["object_order"] = index.toString()

        // A new object instance id is written into the card first, so the map logs that id.
        resourceData?.app_irreg_card?.get(index)
            ?.apply { object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("app_irreg_card") }
        map["object_inst_id"] =
            resourceData?.app_irreg_card?.get(index)?.object_inst_id

        map["event_id"] = LogIdProvider.InstanceIdHelper.getInstance().getEventId("app_irreg_card")
        map["page_inst_id"] =
            LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("site_channel")
        map["parent_inst_id"] =
            LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("site_channel")
        MakaLogManagerNew.logNew(map)
    }

    fun setVipFragment(fragment: PurchaseVipBottomFragment?) {
        purchaseVipFragment = fragment
    }

    fun setLoadDisposable(disposable: io.reactivex.disposables.Disposable?) {
        siteLoadDisposable = disposable
    }

    /**
     * Shows the buy-VIP slot or the login slot depending on the ad's time window, and inside the
     * window replaces the VIP fragment with one for this ad.
     */
    private fun showSuspendAdv(advInfo: SuspendAdv) {

        val curTime = System.currentTimeMillis()

        // start_time and end_time are given in seconds
        if (curTime >= advInfo.start_time!! * 1000 && curTime < advInfo.end_time!! * 1000) {
            // Inside the window the VIP slot shows, unless the countdown type is "limiting_time"
            // and the login should be shown.
            requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.GONE
            if ("limiting_time" == advInfo.countdown_type&&AppConfig.shouldShowLogin()){
                requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.VISIBLE
            }
        } else {
            // Outside the window only the login slot shows, and no fragment is created. start_time
            // and end_time must not be null; the !! throws otherwise.
            requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.VISIBLE
            return
        }

        // The earlier VIP fragment is removed before the new one is added, so only one sits in the
        // slot.
        if (purchaseVipFragment != null) {
            childFragmentManager.beginTransaction().remove(purchaseVipFragment!!)
                .commitAllowingStateLoss()
        }

        // The new fragment is kept in both fields so getSecondVipDialog and the next call see it.
        newVipFragment = PurchaseVipBottomFragment.newInstance(advInfo)

        childFragmentManager.beginTransaction().add(R.id.fl_purchase_vip, newVipFragment!!)
            .commitAllowingStateLoss()

        purchaseVipFragment = newVipFragment

    }

    /**
     * A toast appears only on success; in both cases a page opens 500 ms later with the site id,
     * or "home" on the home page.
     */
    override fun onClaimSuccess(msg: String, isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.showShort("领取成功")
        }
        // The delayed block returns without doing anything if the fragment has lost its context by
        // then.
        Handler().postDelayed({
            val ctx = context ?: return@postDelayed
            jumpProvider.openPageWithJsonFlag(
                ctx,
                true,
                "home",
                channelSite.ifEmpty { "home" },
                null, null
            )
            industryName2 = ""
        }, 500)
    }

    /**
     * The code is kept in industryName2; a valid code makes the presenter request with it, an
     * invalid one opens a page with the code.
     */
    override fun onVerifyResult(success: Boolean, code: String) {
        industryName2 = code
        if (success) {
            presenter.requestByCode(code)
        } else {
            jumpProvider.openPageWithJsonFlag(
                requireContext(),
                true,
                "",
                code,
                null, null
            )
        }
    }

    /**
     * Shows content, enables refresh unless hasSiteData is true, and stops the spinner.
     */
    override fun onHomeLoaded(homeModel: HomeModel) {
        showContent()
        if (!hasSiteData) {
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        }
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    /**
     * Shows content and stops the spinner, caches the full site list and keeps only sites of type
     * 3.
     */
    override fun onSiteListLoaded(siteList: List<SiteBean>, page: Int) {
        showContent()
        if (!hasSiteData) {
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        }
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        // siteList is cleared and refilled in place, so an adapter that received the same list
        // object sees the new items.
        this.siteList?.clear()
        // The full list is cached before filtering; onDataReady uses this cache to choose between
        // content and the error page.
        ACache.get(context, ACache.CacheType.INNER_CACHE)
            .put("home_site_list", siteList)
        // Only type 3 sites are kept: of types [1, 3, 3] two sites remain.
        for (site in siteList) {
            if (site.type == 3) {
                this.siteList?.add(site)
            }
        }

        // On page 0 the icon titles and ids, then the kept site names and aliases, are logged as
        // JSON arrays, such as ["a","b"].
        if (page == 0){
            val list  = ArrayList<String>()
            val idList  = ArrayList<String>()
            iconItems?.forEach {
                list.add(it.title)
                idList.add(it.resource_content_id)
            }


            val mapIcon= HashMap<String, String>()
            mapIcon["item_type"] = "category"
            mapIcon["item_name"] = GsonUtils.toJson(list)
            mapIcon["item_id"] = GsonUtils.toJson(idList)

            EventTracker.getInstance(requireContext()).onEvent("mall_first_item_location",mapIcon)

            // The lists are cleared and reused for the site names, so the icon event's maps
            // already hold their JSON strings.
            idList.clear()
            list.clear()

            this.siteList?.forEach {
                list.add(it.name ?: "")
                idList.add(it.alias ?: "")
            }

            val mapSite = HashMap<String, String>()
            mapSite["item_type"] = "special"
            mapSite["item_name"] = GsonUtils.toJson(list)
            mapSite["item_id"] = GsonUtils.toJson(idList)

            EventTracker.getInstance(requireContext()).onEvent("mall_first_item_location",mapSite)


        }

    }

    private var configDisposable: Disposable? = null

    //------------------------首页弹窗活动配置start---------------------------------------------
    override fun onGetActivityConfig(homeActivityInfo: HomeActivityConfigInfo?) {
        // A null config does nothing; otherwise it forwards the float ad and member buoy, counts
        // today's dialog calls and may show the activity dialog.
        homeActivityInfo?.let { activityInfo ->

            couponCode = activityInfo.home_dialog?.coupon_code

            // The float ad goes to the container fragment, which decides how to show it.
            if (activityInfo.suspend_adv != null ) {
                containerFragment?.showPurchaseVipBanner(activityInfo.suspend_adv!!)
            }

            // 我的等级浮动角标
            if(activityInfo.mine_member_buoy != null){
                EventBus.CoreEventBus.get().dispatchEvent(MineMemberBuoyEvent(activityInfo.mine_member_buoy!!))
            }

            // Clears the "center_pop" and "global" tags before the dialog is considered.
            ClickTracker.clearOpenClickTag("center_pop")
            ClickTracker.clearTag("global")

            //准备其他参数
            val siteId = "app_global_popup_v1"
            val currentDate = Date()
            // Formatted to the day, so two calls on the same calendar day give equal strings.
            val dateStr = SimpleDateFormat("yyyy年MM月dd日").format(currentDate)
            val dateDialogShowTime =
                SPUtils.getInstance().getString("home_dialog_show_date")
            var dialogShowTimes =
                SPUtils.getInstance().getInt(DefaultUserRepo.getInstance().loginUid + "_home_dialog_shown_times", 0)
            // A new day resets the count to 0 and stores the date; counts are kept per login uid.
            if (dateDialogShowTime != dateStr) {
                dialogShowTimes = 0
                SPUtils.getInstance().put("home_dialog_show_date", dateStr)
                SPUtils.getInstance().put(DefaultUserRepo.getInstance().loginUid + "_home_dialog_shown_times", 0)
            } else {
                //如果配置接口重复请求，则显示次数不累加
                if (!FastClickUtils.isFastClick(-1, 3000L)) {
                    // On the same day the count goes up by one, unless FastClickUtils reports a
                    // call within 3000 ms.
                    dialogShowTimes += 1
                    SPUtils.getInstance().put(DefaultUserRepo.getInstance().loginUid + "_home_dialog_shown_times", dialogShowTimes)
                }
            }
            "${dateDialogShowTime}显示次数：${dialogShowTimes}"

            // A day_limit of 0 is replaced by Int.MAX_VALUE, so the dialog is not limited.
            activityInfo.home_dialog?.day_limit?.let {
                if (it == 0) {
                    activityInfo.home_dialog?.day_limit = Int.MAX_VALUE
                }
            }

            // With day_limit 2, successive calls count 0, 1, 2, 3, and the dialog qualifies until
            // the count passes 2. An image url is required too.
            if (!TextUtils.isEmpty(activityInfo.home_dialog?.image_url) && dialogShowTimes <= activityInfo.home_dialog?.day_limit!!) {
                // Later configs reuse the first dialog; only its listener is set again.
                if (activityDialog == null) {
                    activityDialog =
                        CommonActivityDialog.newInstance(R.layout.store_home_activity_dialog, activityInfo)
                }
                //1. click_type=activity，跳转到活动；
                //2. click_type=url，跳转链接；
                //3. click_type=search，跳转搜索；
                //4. click_type=coupon_code，处理优惠券码；

                //弹窗曝光
                val params = mutableMapOf<String, String?>(
                    "event_type" to "show",  //事件类型
                    "page_type" to "site_channel",//页面类型
                    "page_id" to pageId,//页面ID
                    "parent_type" to "site_channel",//上级页面类型
                    "parent_id" to "",//上级栏目ID
                    "object_type" to "home_modal", //内容的 objectType
                    "object_id" to activityInfo.home_dialog?.resource_id,//内容的 objectId
                    "object_order" to "0",//同一级别内容布局中的顺序
                    "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"),//页面实例ID
                    "parent_inst_id" to activityInfo.home_dialog?.parent_inst_id,
                    "object_inst_id" to activityInfo.home_dialog?.object_inst_id,
                    "event_id" to activityInfo.home_dialog?.event_id
                )

                //添加到日志模块
                MakaLogManagerNew.logNew(params)

                //点击对应活动
                activityDialog?.setListener {
                    //弹窗点击
                    val extParams = JSONObject()
                    // The click reports the old resource_click event, then logs a click event with
                    // a new event id written into home_dialog.
                    extParams.put("resource_alias", siteId)//位置
                    extParams.put("resource_id", activityInfo?.home_dialog?.resource_id)
                    extParams.put("site_id", siteId)
                    extParams.put("site_name", "首页活动弹框")

                    EventTracker.track("resource_click", extParams)

                    val params = mutableMapOf<String, String?>(
                            "event_type" to "click",  //事件类型
                            "page_type" to "site_channel",//页面类型
                            "page_id" to (getChannelSite()?:""),//页面ID
                            "parent_type" to "site_channel",//上级页面类型
                            "parent_id" to "",//上级栏目ID
                            "object_type" to "home_modal", //内容的 objectType
                            "object_id" to activityInfo?.home_dialog?.resource_id,//内容的 objectId
                            "object_order" to "0",//同一级别内容布局中的顺序
                            "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"),//页面实例ID
                            "parent_inst_id" to activityInfo?.home_dialog?.parent_inst_id,
                            "object_inst_id" to activityInfo?.home_dialog?.object_inst_id,
                    )

                    // The new event id is written back into the config, so RefTracker below
                    // records the same id.
                    if (activityInfo != null && activityInfo.home_dialog != null){
                        activityInfo.home_dialog?.event_id =  LogIdProvider.InstanceIdHelper.getInstance().getLogId("home_modal")
                    }

                    params["event_id"] = activityInfo?.home_dialog?.event_id

                    //添加到日志模块
                    MakaLogManagerNew.logNew(params)

                    // RefTracker records the dialog as the source for the page opened next.
                    RefTracker.setRefType("site_channel")
                    RefTracker.setRefId(getChannelSite() ?: "")
                    RefTracker.setRefObjectId(activityInfo?.home_dialog?.resource_id?:"")
                    RefTracker.setRefObjectType("home_modal")
                    RefTracker.setPageInstId(LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"))
                    RefTracker.setObjectInstId(activityInfo?.home_dialog?.object_inst_id)
                    RefTracker.setEventId(activityInfo?.home_dialog?.event_id)

                    // Dialog clicks route by click_type like banner clicks, but use link_url; a
                    // url without a link does nothing.
                    if (activityInfo?.home_dialog?.click_type == "url") {
                        activityInfo?.home_dialog?.let {
                            it.link_url?.let { url ->
                                if ("vipactivity" in url.lowercase()) {
                                    if ("is_super" in url.lowercase()) {
                                        jumpProvider.openPageWithJsonTail(requireContext(), false, siteId, null, null)
                                    } else {
                                        jumpProvider.openPageWithJsonTail(requireContext(), true, siteId, null, null)
                                    }
                                    //一个活动的事件
                                    MakaLogEventBean(
                                            event_type = "click",
                                            object_type = "resource",
                                            object_id = siteId,
                                            object_order = "",
                                            parent_type = "home",
                                            parent_id = "home",
                                            toward_type = "app_route",
                                            toward_val = "maka://home/vip/vipActivity",
                                            resource_id = activityInfo?.home_dialog?.resource_id
                                    )

                                } else {
                                    // Channel site links open CategoryNewActivity directly; one
                                    // without an alias query parameter opens no page.
                                    if (url.startsWith("maka://store/site") && url.contains("channel")){
                                        val alias = Uri.parse(url).getQueryParameter("alias")
                                        if (alias != null) CategoryNewActivity.start(requireContext(),"", alias,"","","")
                                    } else {
                                        jumpProvider.showMessage(requireContext(), url)
                                    }
                                    //一个活动的事件
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = siteId,
                                        object_order = "",
                                        parent_type = "home",
                                        parent_id = "home",
                                        toward_type = "app_route",
                                        toward_val = activityInfo?.home_dialog?.link_url,
                                        resource_id = activityInfo?.home_dialog?.resource_id
                                    )
                                }
                            }
                        }
                    } else if (activityInfo?.home_dialog?.click_type == "activity") {
                        // activity dialogs need a link_url; a null one throws here.
                        if ("vipactivity" in activityInfo?.home_dialog?.link_url!!.lowercase()) {
                            if ("is_super" in activityInfo?.home_dialog?.link_url!!.lowercase()) {
                                jumpProvider.openPageWithJsonTail(requireContext(), false, siteId, null, null)
                            } else {
                                jumpProvider.openPageWithJsonTail(requireContext(), true, siteId, null, null)
                            }
                            //一个活动的事件
                            MakaLogEventBean(
                                    event_type = "click",
                                    object_type = "resource",
                                    object_id = siteId,
                                    object_order = "",
                                    parent_type = "home",
                                    parent_id = "home",
                                    toward_type = "app_route",
                                    toward_val = "maka://home/vip/vipActivity",
                                    resource_id = activityInfo?.home_dialog?.resource_id
                            )

                        } else {
                            activityInfo?.home_dialog?.link_url?.let {
                                jumpProvider.showMessage(requireContext(), it)
                            }
                            //一个活动的事件
                            MakaLogEventBean(
                                    event_type = "click",
                                    object_type = "resource",
                                    object_id = siteId,
                                    object_order = "",
                                    parent_type = "home",
                                    parent_id = "home",
                                    toward_type = "app_route",
                                    toward_val = "maka://home/vip/vipActivity",
                                    resource_id = activityInfo?.home_dialog?.resource_id
                            )
                        }
                    } else if (activityInfo?.home_dialog?.click_type == "search") {
                        activityInfo?.home_dialog?.link_url?.let {
                            jumpProvider.showMessage(requireContext(), it)
                        }

                        //一个活动的事件
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = siteId,
                            object_order = "",
                            parent_type = "home",
                            parent_id = "home",
                            toward_type = "app_route",
                            toward_val = "maka://home/search/newSearch",
                            resource_id = activityInfo?.home_dialog?.resource_id
                        )
                    } else if (activityInfo?.home_dialog?.click_type == "coupon_code") {
                        // coupon_code dialogs pass link_url to the presenter as the code; a null
                        // link throws.
                        presenter?.receiveCoupon(activityInfo?.home_dialog?.link_url!!)
                        //一个活动的事件
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = siteId,
                            object_order = "",
                            parent_type = "home",
                            parent_id = "home",
                            toward_type = "app_route",
                            toward_val = "maka://home/vip/vipActivity",
                            resource_id = activityInfo?.home_dialog?.resource_id
                        )
                    }
                }

                AppConfig.isDialogBlocked().toString()
                // Unless dialogs are blocked, the dialog is removed and then added in two
                // transactions, so one still attached from an earlier config is taken off before
                // the same instance is added again.
                if(!AppConfig.isDialogBlocked()){
                    childFragmentManager.beginTransaction()
                            .remove(activityDialog!!)
                            .commitAllowingStateLoss()

                    childFragmentManager.beginTransaction()
                            .add(activityDialog!!, "loveDay")
                            .commitAllowingStateLoss()
                }
            }
        }
    }

    /*

        获取PreferenceBanner
     */

    override fun onGetPreferenceSwitch(sps: SetPreferenceSwitch?) {
        // Stores whether a preference is selected and the preference banner, and passes the flag
        // to AppConfig.
        isGuideShowing = sps?.if_selected_preference == 1
        preferenceBanner = sps?.index?.banner
        AppConfig.config.setPreferenceEnabled(isGuideShowing)
        // The banner image shows only when both the banner and its image are present; its click
        // listener gets the whole switch.
        if (preferenceBanner != null && preferenceBanner?.img != null) {
            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).visibility = View.VISIBLE
            Glide.with(requireActivity())
                    .load(preferenceBanner?.img)
                    .into(requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner))

            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).setOnClickListener(PreferenceSwitchClickListener(sps))
        } else {
            requireView().findViewById<ShapeableImageView>(R.id.iv_preference_banner).visibility = View.GONE
        }
    }

    private fun doNothing(){

    }

    override fun onGetSiteInfo(info: SiteInfo?) {

    }

    //获取tag标签
    override fun onGetSiteLabelInfo(siteLabelInfo: SiteLabelInfo) {
        val labelInfo = "onGetSiteLabel:${siteLabelInfo.floor_tag.size}"

        // The tags are copied so later changes to siteLabelInfo do not affect this list.
        floorTags?.clear()
        if (siteLabelInfo.floor_tag?.isNotEmpty() == true) {
            floorTags?.addAll(siteLabelInfo.floor_tag)
        }
        // The label area is hidden on the home page or with fewer than two tags: one tag hides it.
        if (pageId.isEmpty() || floorTags?.size!! < 2) {

            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.GONE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
            return
        }
        // The tab strip and down arrow show; the full label grid stays closed until the arrow is
        // tapped.
        requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
        requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        // The counter is shared with each LabelClickListener: each gets its index at creation and
        // the shared reference, which ends at the tag count. With 4 tags the listeners get 0 to 3
        // and the reference holds 4.
        val intTab = Ref.IntRef()
        intTab.element = 0
        // TabLayout selects the first tab added to an empty layout, so the listener from
        // onViewCreated runs for it before its grid label exists.
        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).removeAllTabs()
        requireView().findViewById<FlowLayout>(R.id.flow_labels).removeAllViews()
        floorTags?.forEach { item ->
            val text = TextView(requireContext())
            text.text = item.label
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            // The first tab starts highlighted; the others get the grey style.
            if (intTab.element == 0) {
                text.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                text.setTextColor(resources.getColor(R.color.white))
            } else {
                text.background = resources.getDrawable(R.drawable.shape_bg_gray_4)
                text.setTextColor(Color.parseColor("#B101070D"))
            }
            text.setPadding(12, 6, 12, 6)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text.layoutParams = params
            // The key is kept as the tag; the tab listener reads it to reload the floor.
            text.tag = item.key
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).addTab(
                requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).newTab()
                    .setCustomView(text)
            )
            val labelView = LayoutInflater.from(requireContext())
                .inflate(R.layout.store_item_grid_label, null, false)
            val tvLabel = labelView.findViewById(R.id.tv_label) as TextView?
            tvLabel?.text = item.label
            tvLabel?.tag = item.key
            val labelParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            labelParams.setMargins(0, 0, 20, 20)
            tvLabel?.layoutParams = labelParams
            // The grid label at the stored tabIndex is highlighted, so a rebuilt grid keeps the
            // last selection.
            if (intTab.element == tabIndex) {
                tvLabel?.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                tvLabel?.setTextColor(resources.getColor(R.color.white))
            }
            // The listener gets the label, its index, its tag, this fragment and the shared
            // counter.
            tvLabel?.setOnClickListener(LabelClickListener(tvLabel, intTab.element, item, this, intTab))
            requireView().findViewById<FlowLayout>(R.id.flow_labels).addView(labelView)
            intTab.element++
        }

        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // After the first layout, the down arrow shows only when the tabs are
                        // wider than 900 px; the listener then removes itself.
                        val width = requireView().findViewById<AppBarLayout>(R.id.appbar).width
                        val labelsWidth = requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).width
                        val layoutInfo = ("${labelsWidth}:" + requireView().findViewById<TabLayout>(R.id.tablayout_labels).tabCount + ":${width}" + ":${requireView().findViewById<FrameLayout>(R.id.frameLayout).top}")
                        // The expand arrow is only shown when the label tabs are wide
                        if (labelsWidth > 900) {
                            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
                        }
                        // Removing the listener keeps later layouts from toggling the arrow again.
                        requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })

        // The down arrow swaps the tab strip for the full label grid and the up arrow.
        requireView().findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.GONE
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.VISIBLE
        }
        // The up arrow reverses that swap.
        requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_labels).visibility = View.VISIBLE
            requireView().findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
            requireView().findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        }
    }

    /**
     * Sends booths_click with the current page name and the classify's track properties, which
     * overwrite equal keys.
     */
    private fun trackBoothClick(classify: Classify) {
        val properties = HashMap<String, Any>()
        properties["current_page_name"] = "首页"
        classify.track?.properties?.let {
            properties.putAll(it)
        }
        EventReporter.report("booths_click", properties)
    }

    /**
     * The category equal to the label compared here gets location_num 9999; others get a 1-based
     * position, so position 2 gives "3".
     */
    private fun logCategoryLocation(modulePageName: String?, category: String?, position: Int) {
        val properties = HashMap<String, String?>()
        // The stored preference name must not be null; the !! throws otherwise.
        if(category == "更多"){
            properties["location_num"] = "9999"
        }else{
            properties["location_num"] = (position + 1).toString()
        }
        properties["category"] = category
        val templatePreferName = LocalStore.getString(Utils.getApp(), "preference_name", "")!!
        properties["template_preference_name"] = templatePreferName
        EventTracker.getInstance(context).track("mall_category_location", properties)
    }

    override fun onUrlJump(url: String, jumpUrl: String) {

    }

    override fun onGetResource(data: ResourceData?) {

    }

    override fun onGetResourceWithChannelData(data: ResourceData?) {
        lifecycleScope.launchWhenResumed {
        }
    }

    var thread: Thread? = null

    override fun onGetPreferIndustry(templatePreferName: String, industryName: String) {

    }

    override fun onGetAdvertisements(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) {
    }

}
