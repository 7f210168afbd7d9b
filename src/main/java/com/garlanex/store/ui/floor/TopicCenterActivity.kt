/*
 * Shows a two-column grid of topic sites with a banner carousel above it, under a collapsing app
 * bar. On creation it attaches the presenter and requests the first page of sites and the banner
 * list. The results arrive through the TopicView callbacks showSiteList, showBanners and onError.
 * The page field decides whether incoming rows replace or extend the adapter's list.
 * Pull-to-refresh is enabled only while the app bar is fully expanded, and the presenter is
 * detached in onDestroy.
 */
package com.garlanex.store.ui.floor

import com.common.base.log.EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.common.base.log.EventTracker as LogReporter
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ACache
import com.common.base.utils.ActivityChecker
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.common.base.view.SpaceItemDecoration
import com.common.ktex.DebugLog
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import com.garlanex.store.bean.Advertising
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteListBean
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.store_activity_topic_center.*
import org.json.JSONObject

class TopicCenterActivity : BaseActivity(), TopicView {

    private val presenter = TopicPresenter()
    /**
     * A value of 1 makes showSiteList replace the list, and any other value makes it append.
     * Load-more sets it to 2 every time and never increments it, because only the difference
     * between 1 and not-1 is read.
     */
    private var page = 1
    /**
     * Resolved through the router on first use, which is the first banner click. NONE skips
     * locking, so it must be read on one thread only.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
    private var noMoreView: View? = null
    private var topicAdapter: FloorsChildTopicRecyclerAdapter? = null
    /**
     * Kept so showSiteList can restore the swipe-refresh enabled state after a response.
     */
    private var appBarExpanded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_activity_topic_center)
        presenter.attach(this)
        noMoreView = layoutInflater.inflate(R.layout.store_no_more, null)
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The offset is 0 when the bar is fully shown and negative while it collapses. For
                // example, -40 disables refresh, so a pull can start only with the header fully
                // visible.
                appBarExpanded = verticalOffset >= 0
                swipe_refresh.isEnabled = appBarExpanded
            }
        })
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets page before the request so the response replaces the list. The second
                // argument is the number of items already shown, which is 0 for a fresh load.
                page = 1
                presenter.loadSiteList("3", 0)
            }
        })
        rv_topic_grid.layoutManager = GridLayoutManager(this@TopicCenterActivity, 2)
        topicAdapter =
            FloorsChildTopicRecyclerAdapter(this@TopicCenterActivity, ArrayList<SiteBean>(), "topic")
        // Set before the adapter is attached to the grid, so item clicks and load-more work from
        // the first layout.
        topicAdapter!!.listener = (object : FloorsChildTopicRecyclerAdapter.TopicClickListener {
            override fun onItemClick(site: SiteBean, position: Int) {
                // A null name, alias or card is passed on as an empty string.
                CategoryNewActivity.start(
                    this@TopicCenterActivity, (site?.name ?: ""), site.alias ?: "", "special", site.card
                        ?: ""
                )

                EventTracker.track("speical_click", JSONObject().apply {
                    put("site_id", site.alias)
                    put("site_name", site.name)
                }, *intArrayOf())


            }

            override fun onFooterClick() {

            }

            override fun onLoadMore() {
                page = 2
                // Requests the next rows after the items currently in the adapter. With 20 items
                // shown, 20 is passed.
                presenter?.loadSiteList("3", topicAdapter?.itemCount)
            }
        })

        // Applies the same 6dp spacing on two sides and 12dp on a third to every grid cell.
        rv_topic_grid.addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp2px(this@TopicCenterActivity, 6f),
                0,
                DensityUtils.dp2px(this@TopicCenterActivity, 6f),
                DensityUtils.dp2px(this@TopicCenterActivity, 12f)
            )
        )
        rv_topic_grid.adapter = topicAdapter
        tv_more.text = "专题中心"

        btn_back.setOnClickListener { finish() }
        btn_search.setOnClickListener {
            EventTracker.track("search_textbox_click", JSONObject().apply {
                put("current_page", "专题中心页")
                put("site_id", "topicCenter")
                put("site_name", "专题中心页")
            }, *intArrayOf())
            openSearchPage()
        }
        // The sites and banners are requested independently, and either callback may arrive first.
        presenter.loadSiteList("3", 0)
        presenter.loadBanners()

        // Reports a page_monitor event with this screen's page name and id when it opens.
        HashMap<String, String>().apply {
            put("page_name", "专题中心")
            put("page_id", "21456")
            LogReporter.get(this@TopicCenterActivity).report("page_monitor", this)
        }

    }

    private fun openSearchPage() {
        RouterManager.getInstance()
            .build("/search/newSearch")
            .withString("bundle_from", "topic")
            .withString("store_category", "").navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * Stops the refresh spinner and clears the adapter's loadingMore flag, as a successful
     * response does.
     */
    override fun onError() {
        swipe_refresh.isRefreshing = false
        topicAdapter?.loadingMore = false
    }

    override fun showSiteList(siteListBean: SiteListBean) {
        // Refresh may have been toggled while loading, so the enabled state is re-derived from the
        // app bar.
        swipe_refresh.isEnabled = appBarExpanded
        swipe_refresh.isRefreshing = false

        // Null or empty rows return early, so the adapter keeps its current list and its
        // loadingMore flag.
        if (siteListBean.rows == null || siteListBean.rows.size == 0) return
        if (page == 1) {
            topicAdapter?.setSiteList(siteListBean.rows)
        } else {
            topicAdapter?.appendSites(siteListBean.rows)
        }
        topicAdapter?.loadingMore = false
    }

    override fun showBanners(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) {

        // With no banners the whole banner card is hidden, and nothing is cached or bound.
        if (advertisements.size == 0) {
            //未拿到banner列表
            cv_banner.visibility = View.GONE
            return
        }
        cv_banner.visibility = View.VISIBLE

        // Stores the list in the inner cache under the key home_banner_list.
        ACache.get(this, ACache.CacheType.INNER_CACHE)
            .put("home_banner_list", advertisements)
        // The layout view is untyped, so it is cast to a Banner typed with this ad bean and
        // adapter.
        @Suppress("UNCHECKED_CAST")
        val banner = this.banner as Banner<Advertising.AdvertisementsBean.AdvertisementListBean, CustomBannerImageAdapter<Advertising.AdvertisementsBean.AdvertisementListBean>>
        banner.setAdapter(object :
            CustomBannerImageAdapter<Advertising.AdvertisementsBean.AdvertisementListBean>(
                advertisements
            ) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: Advertising.AdvertisementsBean.AdvertisementListBean,
                position: Int,
                size: Int
            ) {
                // Glide throws if given a destroyed activity, so images load only while the screen
                // is alive.
                if (ActivityChecker.isAlive(this@TopicCenterActivity)) {
                    Glide.with(this@TopicCenterActivity)
                        .load(data?.url)
                        .into(holder.imageView);
                }
            }


        })

        banner.setIndicator(RectangleIndicator(this))
            .addBannerLifecycleObserver(this)
            .setOnBannerListener(object :
                OnBannerListener<Advertising.AdvertisementsBean.AdvertisementListBean> {
                override fun OnBannerClick(
                    bean: Advertising.AdvertisementsBean.AdvertisementListBean?,
                    position: Int
                ) {
                    DebugLog.log(this@TopicCenterActivity, bean?.jumpUrl.toString())

                    val map = HashMap<String, Any>()
                    // A null bean or alias produces the string "null", not an empty value.
                    map["banner_alias"] = bean?.alias.toString()
                    EventTracker.track(
                        "app_homepage_central_banner_click",
                        map,
                        *intArrayOf()
                    )

                    // Navigation happens only when both the bean and its jumpUrl are non-null,
                    // although the click is tracked either way.
                    bean?.let {
                        it.jumpUrl?.let {
                            mJumpProvider.showMessage(this@TopicCenterActivity, it)
                        }
                    }

                }

            })
        banner.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Launches the screen with an empty extras bundle, because it reads no arguments.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TopicCenterActivity::class.java).apply {
                this.putExtras(Bundle().apply {

                })
            })
        }
    }

}
