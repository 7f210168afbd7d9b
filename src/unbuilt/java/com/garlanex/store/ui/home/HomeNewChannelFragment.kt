package com.garlanex.store.ui.home

import android.graphics.Rect
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.sdk.report.JsonEventReporter
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.ScreenUtils
import com.common.base.log.EventTracker
import com.common.core.extensions.AutoClearedValues
import com.common.core.storage.LocalStore
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.eventbus.CoreEventBus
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

class HomeNewChannelFragment: BaseFragment(R.layout.store_home_channel_fragment), HomeChannelView {


    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var frameLayoutTop = 0

    private var lastPosition = 0

    private var hasLoadedSites = false

    private var floorFragment: FloorNewFragment? = null

    private var bannerAdapter: GoldResourceBannerAdapter? = null
    private var verticalBannerAdapter: MiddleVerticalBannerRecyclerAdapter? = null


    private var templateName: String? = null

    private var industryName: String? = null

    private var selectedTag: String? = null

    private var tabIndex: Int = 0


    private var resourceGroups = ArrayList<List<ResourceDataCotnent>>()

    private var resourceContents = ArrayList<ResourceDataCotnent>()

    var pageId: String = ""

    var channelContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    var extraContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    var siteList: ArrayList<SiteBean>? = ArrayList()

    private var floorContents = ArrayList<ResourceDataCotnent>()

    private var floorTags = ArrayList<FloorTag>()




    private val presenter = ChannelPresenter()

    /**
     * LazyThreadSafetyMode.NONE skips locking, so first access must come from a single thread.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) { JumpProvider() }

    private var disposable: io.reactivex.disposables.b? = null

    private var preferenceTipDisposable: io.reactivex.disposables.b? = null

    private var listDisposable: io.reactivex.disposables.b? = null

    private var labelChangeDisposable: io.reactivex.disposables.b? = null

    private var refreshDisposable: io.reactivex.disposables.b? = null

    private var bannerDisposable: io.reactivex.disposables.b? = null

    private var floorDisposable: io.reactivex.disposables.b? = null

    var siteDisposable: io.reactivex.disposables.b? = null

    private var channelId: String = ""

    private val autoClearedBinding = AutoClearedValues.autoCleared(this)

    private var topicRecyclerAdapter: HomeTopicRecyclerAdapter by autoClearedBinding

    private var pageName: String = ""

    private var channelType: String = "channel"

    private var firstLoad: Boolean = true

    private val maxItemCount = ScreenUtils.getScreenWidth()

    private var listPosition = -1

    private var resourceData: ResourceData? = null

    private var activityConfigInfo: HomeActivityConfigInfo? = null

    private var newBanners: List<NewBanner>? = null

    private var isDataLoaded = false
    /**
     * This is a lambda, so channelSite is read at each call and not at construction. A null or
     * empty site becomes "".
     */
    val pageIdAndType: () -> Array<String> = {
        arrayOf(if (channelSite.isNullOrEmpty()) "" else channelSite, "site_channel")
    }
    var loadThread: Thread? = null

    private var couponCode: String? = null

    private var disposable2: io.reactivex.disposables.b? = null

    private var activityDialog: CommonActivityDialog? = null

    private var industryName2 = ""

    private var channelName = ""

    private var channelAlias = ""

    var containerFragment:HomeContainerFragmentNewOne? = null

    private var isEmptyLayoutShown = true

    private var pageIndex = 5


    /**
     * This handler is bound to the looper of the thread that constructs the fragment.
     */
    private val mainHandler = Handler()

    var newVipFragment: PurchaseVipBottomFragment? = null
    var purchaseVipFragment: PurchaseVipBottomFragment? = null

    companion object

    private var bannerLoaded: Boolean = false

    private var floorLoaded: Boolean = false

    private var isGuideShowing = false
    private var isLoading = false
    private var isRefreshing = false
    private var needsRefresh = false
    private var preferenceBanner: PreferenceBanner? = null


    private fun setupTopicRecycler() {
        // siteList must not be null here, even though it is a public nullable var.
        topicRecyclerAdapter = HomeTopicRecyclerAdapter(requireContext(), siteList!!).apply {
            setListener(object : HomeTopicRecyclerAdapter.OnSiteClickListener {
                override fun onSiteClick(site: SiteBean, i: Int) {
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
                    // Positions are reported 1-based, so i = 0 is sent as "1".
                    params["location_num"] = (i + 1).toString()
                    EventTracker.getInstance(requireContext()).onEvent("mall_first_item_click", params)
                    JSONObject().apply {
                        put("site_id", site.alias)
                        put("site_name", site.name)
                        JsonEventReporter.report("speical_click", this)
                    }
                }
                override fun onFooterClick() {
                    TopicCenterActivity.start(requireContext())
                }
            })
        }
        rv_topic.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv_topic?.adapter = topicRecyclerAdapter
    }

    private fun showPreferenceGuide() {
        val builder = GuideBuilder()
        builder.a(rl_set_preference).a(150).e(8).g(10)
        // This is declared before the builder so the click listener can capture it. It is assigned
        // once the builder finishes, so the listener relies on that assignment happening before
        // any click.
        var guide: Guide? = null
        builder.a(HomeGuideComponentOne().apply {
            setClickListener(object : HomeGuideComponentOne.ComponentOneClickListener {
                override fun onClick(type: Int) {
                    // homeGuide_1 is stored on any click. Type 1 also marks guides 2 and 3 as
                    // seen, ending the sequence; any other type dismisses this guide and moves on
                    // to the next.
                    LocalStore.putBoolean(requireContext(), "homeGuide_1", true)
                    if (type == 1) {
                        guide?.b()
                        LocalStore.putBoolean(requireContext(), "homeGuide_2", true)
                        LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                    } else {
                        guide?.b()
                        showNextGuide()
                    }
                }

            })
        }).a(false)
        guide = builder.a()
        guide!!.a(requireActivity())
    }

    /**
     * 发送刷新事件
     */
    private fun postHomeRefreshEvent(){
        CoreEventBus.getInstance().post(HomeRefreshEvent())
    }

    private fun showTopicGuide() {
        val builder = GuideBuilder()
        builder.a(rv_topic).a(150).e(8).g(10)
        // Captured by the listener below and assigned after the builder is built, as in the
        // preference guide.
        var guide: Guide? = null
        builder.a(HomeGuideComponentThree().apply {
            setClickListener(object : HomeGuideComponentThree.ComponentThreeClickListener {
                override fun onClick(type: Int) {
                    guide?.b()
                    LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                }

            })
        }).a(false)
        guide = builder.a()
        guide?.a(requireActivity())
    }

    //刷新活动入口
    private fun refreshActivityCard() {
        activity_card_recyclerview.visibility = View.GONE
        val activityCard = resourceData?.channel_card

        // When channel_card is null or empty, the container's visibility is left as it was and
        // only the list is hidden.
        if (!activityCard.isNullOrEmpty()) {
            cv_activity_card_container.visibility = View.VISIBLE
            // INVISIBLE, unlike the GONE above, keeps the list in the layout pass so it is
            // measured while hidden. It is shown only once the delayed block below has run.
            activity_card_recyclerview.visibility = View.INVISIBLE
            if (!activityCard.isNullOrEmpty()) {
                // The title comes from the first card alone and is shown only when its show_name
                // is 1.
                tv_avtivity_card_title.visibility = if (activityCard[0].show_name == 1) View.VISIBLE else View.GONE
                tv_avtivity_card_title.text = activityCard[0].name
            }

            activity_card_recyclerview.run {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = ActivityCardAdapter(requireContext(), activityCard)
                // This block runs on every refresh with the same decoration instance, so the
                // decoration is added only once to keep offsets from stacking.
                if (itemDecorationCount == 0) {
                    addItemDecoration(itemDecoration)
                }
            }
            // After 100 ms the list is laid out again, rebound and made visible. Safe calls are
            // used because the view may no longer exist when this runs.
            activity_card_recyclerview?.postDelayed({
                activity_card_recyclerview?.requestLayout()
                activity_card_recyclerview?.adapter?.notifyDataSetChanged()
                activity_card_recyclerview?.visibility = View.VISIBLE
            }, 100)

        }

    }

    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each row holds three cards: index 0 gets no left offset and indexes 1 and 2 get
            // sw_px_7. For example, position 4 gives 4 % 3 = 1 and is offset, while position 6
            // gives 0 and sits flush. A detached fragment has no context, so the offset falls back
            // to 0.
            if (parent.getChildAdapterPosition(view) % 3 != 0) {
                if (parent.getChildAdapterPosition(view) % 3 == 1) {
                    outRect.left = context?.resources?.getDimensionPixelSize(R.dimen.sw_px_7) ?: 0
                } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
                    outRect.left = context?.resources?.getDimensionPixelSize(R.dimen.sw_px_7) ?: 0
                }
            }
        }
    }

}
