/*
 * Runs a channel (site) landing page, or a home-style variant of it when no alias arrives in the
 * intent. onCreate reads the alias, logs a page view, attaches ChannelPresenter and asks it for
 * site info and channel resources. The presenter answers through the HomeChannelView callbacks,
 * which fill the header image, the icon-grid banner, the vertical middle banner, the top image
 * banner and a tab/flow label selector. A FloorNewFragment in frameLayout shows the floors and is
 * reloaded with a floor key whenever the user picks a tab. categoryAlias (empty means home mode)
 * and refreshEnabled are state shared across these paths, and attachView must run before the first
 * load so callbacks have a view.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.MinSpacingTabLayout
import com.common.base.RefTracker
import com.common.base.ShareDialog
import com.common.base.VerticalBannerView
import com.common.base.LogIdProvider
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.common.base.utils.ClipboardUtils
import com.common.base.utils.ActivityChecker
import com.common.core.statusbar.StatusBarUtil
import com.common.ktex.DebugLog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.base.BaseActivity
import com.garlanex.core.config.AppConfig
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.ui.FloorTag
import com.garlanex.store.ui.SiteLabelInfo
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.garlanex.store.ui.adapter.GoldResourceBannerAdapter
import com.garlanex.store.ui.category.QRCodeNewActivity
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.view.MySwipeRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.zhy.view.flowlayout.FlowLayout

import com.common.base.log.EventTracker

import io.reactivex.disposables.Disposable

import kotlin.LazyThreadSafetyMode
import kotlin.math.ceil
import kotlin.math.min

import org.json.JSONObject

/**
 * 频道落地页
 */
class ChannelActivity : BaseActivity() , HomeChannelView {
    /**
     * Resolved on first read rather than at construction. NONE mode skips locking, so two threads
     * reading it for the first time at once could each build a provider.
     */
    private val mJumpProvider: JumpProvider by lazy(mode = LazyThreadSafetyMode.NONE) {
        createJumpProvider()
    }

    /**
     * ARouter's navigation by interface class returns the provider registered for JumpProvider;
     * the banner, coupon and VIP jumps all go through it.
     */
    private fun createJumpProvider(): JumpProvider {
        return ARouter.getInstance().navigation(JumpProvider::class.java)
    }

    /**
     * Created once in onCreate and placed into frameLayout. Tab selections reach it through
     * refreshData.
     */
    internal var floorFragment: FloorNewFragment? = null
    /**
     * Filled from the site label info and used as the share title and the tv_more text; null until
     * that info arrives.
     */
    private var siteName: String? = null
    /**
     * Share description; while it is empty, doShare falls back to a fixed default text.
     */
    private var siteDesc: String = ""
    /**
     * Set once in onCreate, from the "mCategoryAlias" extra or else "alias", and never null
     * afterwards (empty at worst). Empty selects home mode in every loader and callback below.
     */
    private var categoryAlias: String? = null
    /**
     * Compared against "home" when filling the share log params; for any other value page_id
     * carries the alias.
     */
    private var pageType = "special"
    /**
     * Category type handed to FloorNewFragment.newInstance in site mode.
     */
    private var defaultCategoryType = "topic"
    private var card: String? = ""

    /**
     * Disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Null until onGetSiteLabelInfo. Its share_url is the path used by both the copy/QR links and
     * doShare.
     */
    private var siteLabelInfo: SiteLabelInfo? = null

    /**
     * Latest resource payload; its navi_area_inst_id is handed to the icon-grid adapter.
     */
    private var resourceData: ResourceData? = null

    private val presenter = ChannelPresenter()

    /**
     * Rebuilt on every setupGoldGrid call that has icons.
     */
    private var goldBannerAdapter: GoldResourceBannerAdapter? = null

    private var middleBannerAdapter: MiddleVerticalBannerRecyclerAdapter? =
        null

    /**
     * Pages of up to ten icons. Each page is a subList view backed by channelIcons, so the pages
     * are rebuilt whenever that list is refilled.
     */
    private var floorChunks = ArrayList<List<ResourceDataCotnent>>()

    // 广告列表
    private var middleBanners = ArrayList<ResourceDataCotnent>()
    // 金刚区列表
    private var channelIcons: ArrayList<ResourceDataCotnent>? = ArrayList()
    // 站点列表
    private var siteList: ArrayList<SiteBean>? = ArrayList()
    // 楼层标签列表
    private var floorTags: ArrayList<FloorTag> = ArrayList()

    /**
     * Disabled in onCreate and re-enabled once channel resources arrive.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Floor key (tab tag) of the tab the user last picked.
     */
    private var selectedKey: String = ""
    /**
     * Kept across reloads so the rebuilt tabs and flow labels reselect and highlight the same
     * position.
     */
    internal var selectedIndex: Int = 0
    /**
     * Set true before every load so the tab selection caused by rebuilding the tabs does not
     * reload the fragment. The first onTabSelected that follows only clears this flag; later
     * selections pass the key on to the fragment.
     */
    private var refreshEnabled = true

    /**
     * Opens the search route, marking the entry point as "topic" and passing the current alias as
     * the store category.
     */
    private fun openSearch(){
        RouterManager.getInstance().build("/search/newSearch") // 跳转路由
            //参数
            .withString("bundle_from", "topic")
            .withString("store_category", categoryAlias)
            .navigation();
    }

    /**
     * Each platform option shares through doShare and logs its choice. The copy-link and QR
     * options build the link from the configured host plus share_url, with from=android appended
     * after "&".
     */
    private fun showShareDialog() {
        //点击分享
        val shareDialog = ShareDialog.newInstance("", "")
        shareDialog.setShareCallbackListener(object : ShareDialog.OnShareCallbackListener {
            override fun onClick(id: Int) {
                when (id) {
                    R.id.ll_weixin -> { //微信
                        doShare(SHARE_MEDIA.WEIXIN)
                        // The log bean is constructed and not stored; its last argument records
                        // which share option was picked.
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","微信好友")
                    }
                    R.id.ll_circle -> { //朋友圈
                        doShare(SHARE_MEDIA.WEIXIN_CIRCLE)
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","微信朋友圈")
                    }
                    R.id.ll_qq -> { //qq
                        doShare(SHARE_MEDIA.QQ)
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","QQ好友")
                    }
                    R.id.ll_zone -> { //空间
                        doShare(SHARE_MEDIA.QZONE)
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","QQ空间")
                    }
                    R.id.ll_weibo -> {  //新浪微博
                        doShare(SHARE_MEDIA.SINA)
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","新浪微博")
                    }
                    R.id.ll_weibo -> {  //新浪微博
                        doShare(SHARE_MEDIA.SINA)
                    }
                    R.id.ll_link -> {   //复制链接
                        // Unlike doShare, this link always appends with "&", never "?", so
                        // share_url supplies the query start.
                        val link = "https://${AppConfig.getInstance().getHost()}${siteLabelInfo?.share_url}&from=android"
                        ClipboardUtils.copyText(this@ChannelActivity, link)
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","复制链接")
                        // Copy-link gives a toast; the other options give no feedback here.
                        ToastUtils.showShort("复制成功")
                    }
                    R.id.ll_qrcode -> { //二维码
                        val link = "https://${AppConfig.getInstance().getHost()}${siteLabelInfo?.share_url}&from=android"
                        MakaLogEventBean("click","share_btn","","","site",categoryAlias,"","","","","","二维码")
                        // Opens a separate screen that renders the same link as a QR code.
                        QRCodeNewActivity.open(this@ChannelActivity, link)

                    }
                    R.id.iv_close -> {  //关闭分享弹窗
                        shareDialog.dismissAllowingStateLoss()
                    }
                }
                // Every click, including close and unknown ids, ends by dismissing the dialog.
                shareDialog.dismissAllowingStateLoss()
            }

        })
        shareDialog.show(supportFragmentManager, "share")
    }

    companion object {
        private const val EXTRA_CATEGORY_NAME = "categoryName"
        private const val EXTRA_ALIAS = "alias"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_CATEGORY_TYPE = "categoryType"
        private const val EXTRA_ICON_URL = "iconUrl"

        /**
         * Intent keys: type goes to "categoryType", s goes to "type", and the alias goes under
         * "alias", which is the key onCreate falls back to after "mCategoryAlias".
         */
        fun startChannel(
            context: Context,
            categoryName: String,
            categoryAlias: String,
            type: String,
            icon: String,
            s: String? = "topic"
        ) {
            context.startActivity(
                Intent(context, ChannelActivity::class.java)
                    .putExtra(EXTRA_CATEGORY_NAME, categoryName)
                    .putExtra(EXTRA_ALIAS, categoryAlias)
                    .putExtra(EXTRA_TYPE, s)
                    .putExtra(EXTRA_CATEGORY_TYPE, type)
                    .putExtra(EXTRA_ICON_URL, icon)
            )
        }
    }

    /**
     * Splits channelIcons into pages of ten for the icon-grid banner, or hides that banner when
     * there are none. For example, 23 icons give ceil(2.3) = 3 pages: 0–10, 10–20 and 20–23, with
     * min() capping the last page at the list size.
     */
    private fun setupGoldGrid() {
        // Cleared first because the old pages are views over a list that
        // onGetResourceWithChannelData has just cleared and refilled.
        floorChunks.clear()
        if (channelIcons.isNullOrEmpty()) {
            var goldGrid  =  findViewById<View>(R.id.gold_grid_navigator)
            goldGrid.visibility = View.GONE
            return
        }
        var goldGrid  =  findViewById<View>(R.id.gold_grid_navigator)
        goldGrid.visibility = View.VISIBLE

        //分割成10一份
        for (index in 0 until ceil((channelIcons!!.size / 10.0)).toInt()) {
            floorChunks.add(
                channelIcons ?.subList(
                    index * 10, min(
                        channelIcons!!.size,
                        (index + 1) * 10
                    )
                )!!
            )
        }
        goldBannerAdapter = GoldResourceBannerAdapter(
            this@ChannelActivity,
            floorChunks, resourceData?.navi_area_inst_id, 5
        )
        // categoryAlias is non-null after onCreate, so this !! holds even in home mode, where it
        // is empty.
        goldBannerAdapter?.updatePage("site", categoryAlias!!)
        var goldBanner  =  findViewById<Banner<List<ResourceDataCotnent>, GoldResourceBannerAdapter>>(R.id.gold_grid_navigator)
        goldBanner.setAdapter(goldBannerAdapter)
        goldBanner.setIndicator(RectangleIndicator(this))
        // The same view as goldBanner, looked up again; auto-loop is turned off so pages change
        // only on swipe.
        findViewById<Banner<List<ResourceDataCotnent>, GoldResourceBannerAdapter>>(R.id.gold_grid_navigator).isAutoLoop(false)
    }

    // 设置banner
    private fun setupTopBanners(banners: List<NewBanner>?) {
        if (banners.isNullOrEmpty()) {
            var cvBanner  =  findViewById<CardView>(R.id.cv_banner)
            cvBanner.visibility = View.GONE
            return
        }
        var cvBanner  =  findViewById<CardView>(R.id.cv_banner)
        cvBanner.visibility = View.VISIBLE

        var banner = findViewById<Banner<NewBanner, CustomBannerImageAdapter<NewBanner>>>(R.id.banner)
        val bannerAdapater = object :
            CustomBannerImageAdapter<NewBanner>(banners) {
            override fun onBindView(holder: BannerImageHolder, data: NewBanner, position: Int, size: Int) {
                // Glide refuses to load for a destroyed activity, so binding is skipped once the
                // page is finishing or gone.
                if (ActivityChecker.isAlive(this@ChannelActivity)) {
                    Glide.with(this@ChannelActivity).load(data.image_url).into(holder.imageView)
                }
            }
        }
        banner.setAdapter(bannerAdapater)
        //曝光埋点
        val sb = StringBuffer()
        banners.forEach {
            sb.append(it.resource_id).append(",")
        }
        JSONObject().apply {
            put("resource_mCategoryAlias", "app_home_v1")
            put("site_id", "app_home_v1")
            put("resource_id", sb)
            put("site_name", "首页Banner")
            EventTracker.track("resource_show", this)
        }
        // Logs each banner twice. The bean records its position as index, while the params map
        // sends object_order "0" for every banner.
        banners.forEachIndexed { index, newBanner ->
            MakaLogEventBean(
                "show",
                "resource",
                "channel_top_banner",
                index.toString(),
                "site",
                categoryAlias,
                "url",
                newBanner.click_content,
                resource_id = newBanner.resource_id
            )

            val params = mutableMapOf<String, String?>()
            params["event_type"] = "show"
            params["page_type"] = "home"
            params["page_id"] = categoryAlias
            params["parent_type"] = "site_channel"
            params["parent_id"] = categoryAlias
            params["object_type"] = "channel_top_banner"
            params["object_id"] = newBanner.resource_id
            params["object_order"] = "0"
            MakaLogManagerNew.logNew(params)
        }
        var indicator = RectangleIndicator(this)
        banner.setIndicator(indicator)
            .addBannerLifecycleObserver(this)//添加生命周期观察者
            .setOnBannerListener(object : OnBannerListener<NewBanner> {
                // The click log is posted to the main handler, so it runs after this click
                // handling has returned. Dispatch: "url" and "activity" open the VIP page when the
                // content contains "vipactivity" (any case), with the first flag false if it also
                // contains "is_super" and true otherwise; any other content goes to showMessage.
                // "search" always goes to showMessage, "coupon_code" goes to the presenter, and
                // other types do nothing.
                override fun OnBannerClick(data: NewBanner?, position: Int) {
                    DebugLog.log(this@ChannelActivity, "${data?.click_content}")
                    handler.post {
                        val clickParams = mutableMapOf<String, String?>()
                        clickParams["event_type"] = "click"
                        clickParams["page_type"] = "home"
                        clickParams["page_id"] = categoryAlias
                        clickParams["parent_type"] = "site_channel"
                        clickParams["parent_id"] = categoryAlias
                        clickParams["object_type"] = "channel_top_banner"
                        clickParams["object_id"] = data?.resource_id
                        clickParams["object_order"] = "0"
                        MakaLogManagerNew.logNew(clickParams)
                    }
                    if (data?.click_type == "url") {
                        data?.click_content?.let { temp ->
                            if (temp.lowercase().contains("vipactivity")) {
                                if (temp.lowercase().contains("is_super")) {
                                    mJumpProvider.openPageWithJsonTail(this@ChannelActivity, false, "home_banner", null, null)
                                } else {
                                    mJumpProvider.openPageWithJsonTail(this@ChannelActivity, true, "home_banner", null, null)
                                }

                            } else {
                                mJumpProvider.showMessage(this@ChannelActivity, temp)
                            }
                            //埋点
                            MakaLogEventBean(
                                "click",
                                "resource",
                                "channel_top_banner",
                                "",
                                "channel",
                                categoryAlias,
                                "app_route",
                                "maka://home/vip/vipActivity",
                                resource_id = data.resource_id
                            )
                        }
                    }else if (data?.click_type == "activity") {
                        // This branch dereferences click_content with !!, so an "activity" banner
                        // with null content throws here.
                        if (data?.click_content!!.lowercase().contains("vipactivity")) {
                            if (data?.click_content!!.lowercase().contains("is_super")) {
                                mJumpProvider.openPageWithJsonTail(this@ChannelActivity, false, "home_banner", null, null)
                            } else {
                                mJumpProvider.openPageWithJsonTail(this@ChannelActivity, true, "home_banner", null, null)
                            }
                            //埋点
                            MakaLogEventBean(
                                "click",
                                "resource",
                                "channel_top_banner",
                                "",
                                "channel",
                                categoryAlias,
                                "app_route",
                                "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id
                            )
                        } else {
                            data?.click_content?.let { temp ->
                                mJumpProvider.showMessage(this@ChannelActivity, temp)
                            }
                            //埋点
                            MakaLogEventBean(
                                "click",
                                "resource",
                                "channel_top_banner",
                                "",
                                "channel",
                                categoryAlias,
                                "app_route",
                                data.click_content,
                                resource_id = data?.resource_id
                            )
                        }
                    } else if (data?.click_type == "search") {
                        data?.click_content?.let { item ->
                            mJumpProvider.showMessage(this@ChannelActivity, item)
                        }
                        //埋点
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_top_banner",
                            "",
                            "channel",
                            categoryAlias,
                            "app_route",
                            "maka://home/search/newSearch",
                            resource_id = data?.resource_id
                        )
                    } else if (data?.click_type == "coupon_code") {
                        // The coupon code is handed to the presenter, and the log records a VIP
                        // route for it.
                        presenter.handleCode(data?.click_content!!)
                        //埋点
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_top_banner",
                            "",
                            "channel",
                            categoryAlias,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = data?.resource_id
                        )
                    }
                }
            })
    }

    /**
     * Only in home mode, and only while tv_topic2 is still empty, so the first title wins and
     * later calls change nothing.
     */
    fun showTopicTitle(title: String) {
        if (categoryAlias.isNullOrEmpty()) {
            if (findViewById<TextView>(R.id.tv_topic2).text.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_topic2).text = title
                findViewById<TextView>(R.id.tv_topic2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_channel_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_channel_title).text = title
            }
        }
    }

    /**
     * Shows the empty view again, with a retry button wired to reload.
     */
    fun onEmptyRetry() {
        showEmptyView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    /**
     * Created with the constructing thread's looper, which is the main thread for an activity;
     * used to post banner click logs.
     */
    var handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_channel_activity)

        // Starts immersive and transparent; the hot-key callback may switch to dark mode once the
        // layout is known.
        setStatusBarMode(false)
        swipeRefresh =  findViewById(R.id.swipe_refresh)
        findViewById<AppBarLayout>(R.id.appbar)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // Fades the toolbar in as the header scrolls away. startGap = half the header
                // image height + sw_px_5 and endGap = startGap + sw_px_24. For example, with a
                // 400px image and those dimensions at 5px and 24px, startGap is 205 and endGap
                // 229; a scroll of 217 gives alpha (217−205)/24 = 0.5.
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    Math.abs(verticalOffset)
                    val range = appBarLayout!!.totalScrollRange

                    val gap = Math.abs(verticalOffset)
                    // The header image is 0px high before layout or when hidden, and then no
                    // fading is done.
                    if (findViewById<ImageView>(R.id.iv_topic).measuredHeight != 0) {
                        val startGap =
                            findViewById<ImageView>(R.id.iv_topic).measuredHeight / 2 + resources.getDimensionPixelSize(
                                R.dimen.sw_px_5
                            )
                        val endGap = startGap + resources.getDimensionPixelSize(R.dimen.sw_px_24)

                        // Below startGap the toolbar stays fully transparent.
                        if (gap < startGap) {
                            findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).setIsScrollToBottom(
                                false
                            )
                            findViewById<FrameLayout>(R.id.frameLayout).setPadding(0, 0, 0, 0)
                            findViewById<Toolbar>(R.id.top_toolbar).alpha = 0.0f
                        } else if (gap <= endGap) {
                            findViewById<FrameLayout>(R.id.frameLayout).setPadding(0, 0, 0, 0)
                            findViewById<Toolbar>(R.id.top_toolbar).alpha =
                                (gap.toFloat() - startGap) / (endGap - startGap)
                            findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).setIsScrollToBottom(
                                false
                            )
                        } else {
                            // Past endGap the toolbar is opaque; padding is reset only when the
                            // header image bottom still clears the title container.
                            findViewById<Toolbar>(R.id.top_toolbar).alpha = 1.0f
                            val paddingTop =
                                (findViewById<FrameLayout>(R.id.frameLayout)
                                    .findViewById<View>(R.id.ll_top_selector_container) as LinearLayout).paddingTop
                            val dis = findViewById<ImageView>(R.id.iv_topic).bottom - gap
                            val dis2 =
                                dis - findViewById<ConstraintLayout>(R.id.cl_title_container).measuredHeight + paddingTop
                            if (dis2 < 0) {
                                Math.abs(dis2)
                            } else {
                                findViewById<FrameLayout>(R.id.frameLayout).setPadding(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                            }
                        }
                    }

                }
            })

        // Tries "mCategoryAlias" first and then "alias", the key startChannel writes. When both
        // are absent the alias becomes "", which is home mode.
        var mCategoryAlias = intent?.getStringExtra("mCategoryAlias") ?: ""
        categoryAlias = mCategoryAlias
        if (categoryAlias.isNullOrEmpty()) {
            mCategoryAlias = intent?.getStringExtra("alias") ?: ""
            categoryAlias = mCategoryAlias
        }

        // Page-view event linking this page to the referring page, object and event held by
        // RefTracker; a new page instance id and event id are created for each open.
        var pageViewParam: HashMap<String, String> =
            HashMap<String, String>().also {
                it["event_type"] = "page_view"
                it["page_type"] = "site_channel"
                it["page_id"] = categoryAlias.toString()
                it["ref_page_type"] = RefTracker.getRefPageType()
                it["ref_page_id"] = RefTracker.getRefPageId()
                it["ref_object_type"] = RefTracker.getRefObjectType()
                it["ref_object_id"] = RefTracker.getRefObjectId()
                it["page_inst_id"] = LogIdProvider.getInstance().createPageInstId("site_channel")
                it["pageview_event_id"] = LogIdProvider.getInstance().createEventId("pageview")
                it["ref_page_inst_id"] = RefTracker.getRefPageInstId()
                it["ref_object_inst_id"] = RefTracker.getRefObjectInstId()
                it["ref_event_id"] = RefTracker.getRefEventId()
            }
        MakaLogManagerNew.logNew(pageViewParam)
        val channelShare = "channel_share_btn"

        // Share-button exposure. currentShare is reused by the click event below, so the show and
        // the click carry the same object_inst_id, while each gets a fresh event_id.
        val shareParams = mutableMapOf<String, String?>()
        shareParams["event_type"] = "show"
        shareParams["page_type"] = "site_channel"
        shareParams["page_id"] = if(pageType == "home") ""  else categoryAlias
        shareParams["parent_type"] = "site_channel"
        shareParams["parent_id"] =  if(pageType == "home") ""  else categoryAlias
        shareParams["object_type"] = channelShare
        shareParams["object_id"] = categoryAlias
        shareParams["object_order"] = "0"
        shareParams["page_inst_id"] = LogIdProvider.getInstance().getPageInstId("site_topic")
        shareParams["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId("site_topic")
        val currentShare = LogIdProvider.getInstance().createInstId(channelShare)
        shareParams["object_inst_id"] = currentShare
        shareParams["event_id"] = LogIdProvider.getInstance().createInstId(channelShare)

        MakaLogManagerNew.logNew(shareParams)

        // Must come before the loads below so the presenter's callbacks have a view to call.
        presenter.attachView(this@ChannelActivity)

        var tvMore  =  findViewById<TextView>(R.id.tv_more)
        // siteName is still null here; onGetSiteLabelInfo writes the real name into tv_more.
        tvMore.text = siteName
        findViewById<FrameLayout>(R.id.btn_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back2).setOnClickListener {
            finish()
        }
        // Three search icons, one per header state (expanded, collapsed and the alternate title
        // bar), all open the same search.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener { openSearch() }
        findViewById<ImageView>(R.id.iv_search3).setOnClickListener { openSearch() }
        findViewById<ImageView>(R.id.iv_search2).setOnClickListener{ openSearch() }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            showShareDialog()
            var shareParams = mutableMapOf<String, String?>().also {
                it["event_type"] = "click"
                it["page_type"] = "site_channel"
                it["page_id"] = if(pageType == "home") ""  else categoryAlias
                it["parent_type"] = "site_channel"
                it["parent_id"] = ""
                it["object_type"] = channelShare
                it["object_id"] = categoryAlias
                it["object_order"] = "0"
                it["page_inst_id"] = LogIdProvider.getInstance().getPageInstId("site_topic")
                it["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId("site_topic")
                it["object_inst_id"] = currentShare
                it["event_id"] = LogIdProvider.getInstance().createInstId(channelShare)
            }
            MakaLogManagerNew.logNew(shareParams)
        }

        //加载数据
        refreshEnabled = true
        if (!categoryAlias.isNullOrEmpty()) {
            presenter.loadSiteInfo(categoryAlias!!)
        }
        if (categoryAlias.isNullOrEmpty()) {
            setStatusBarMode(false)
            presenter.loadChannel("", categoryAlias ?: "")
        } else {
            presenter.loadChannel("site", categoryAlias ?: "")
        }

        // Home mode shows the "home" floors with no category type; site mode shows the alias's
        // floors under defaultCategoryType.
        floorFragment = if (categoryAlias.isNullOrEmpty()) {
           FloorNewFragment.Companion.newInstance("home", "", "channel")
        } else {
            FloorNewFragment.Companion.newInstance(categoryAlias!!, defaultCategoryType, "channel")
        }
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout,floorFragment!!).commitAllowingStateLoss()

        floorFragment?.apply {
            setExposureReady(true)
            // With hot content, the primary title bar shows and frameLayout is sized to
            // ll_container's measured height; without it, the alternate title bar shows and
            // frameLayout fills its parent. When there is no header image, the toolbar is made
            // opaque at once.
            setHotKeyCallback { hasHot ->
                if (hasHot) {
                    findViewById<ConstraintLayout>(R.id.cl_title_container).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.frameLayout).layoutParams.height =
                        findViewById<LinearLayout>(R.id.ll_container).measuredHeight
                    if (findViewById<ImageView>(R.id.iv_topic).measuredHeight <= 0) {
                        findViewById<Toolbar>(R.id.top_toolbar).alpha = 1f
                        setStatusBarMode(true)
                    } else {
                        setStatusBarMode(false)
                    }
                } else {
                    setStatusBarMode(true)
                    findViewById<ConstraintLayout>(R.id.cl_title_container2).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.frameLayout).layoutParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
                    if (findViewById<ImageView>(R.id.iv_topic).measuredHeight <= 0) {
                        findViewById<Toolbar>(R.id.top_toolbar).alpha = 1f
                    }
                }
            }
            // Lets the fragment ask whether the header image has no height, meaning no image area
            // is showing.
            setTopImageCheck {
                findViewById<ImageView>(R.id.iv_topic).measuredHeight <= 0
            }
            // Gap in screen coordinates between the top container's bottom and frameLayout's top;
            // a frame top at 600 and a container bottom at 480 give 120.
            offsetProvider = {
                val frameRect = Rect()
                val tops = Rect()
                findViewById<FrameLayout>(R.id.frameLayout).getGlobalVisibleRect(frameRect)
                findViewById<ConstraintLayout>(R.id.cl_top_container).getGlobalVisibleRect(tops)
                frameRect.top - tops.bottom
            }
        }
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing, so
        // pull-to-refresh works only with the header fully expanded.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)?.isEnabled = offset >= 0
            }
        })

        // Kept off until the first channel resources arrive and re-enable it.
        swipeRefresh?.isEnabled = false

        // Repeats the initial loads and raises refreshEnabled so the rebuilt tabs do not reload
        // the fragment.
        swipeRefresh?.setOnRefreshListener {
            refreshEnabled = true
            if (!categoryAlias.isNullOrEmpty()) {
                presenter.loadSiteInfo(categoryAlias!!)
            }
            if (categoryAlias.isNullOrEmpty()) {
                presenter.loadChannel("",categoryAlias ?: "")
            } else {
                presenter.loadChannel("site",categoryAlias ?: "")
            }
        }

        // The built-in indicator is hidden; each tab's own underline view (third child) is shown
        // and hidden instead.
        findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
            .setSelectedTabIndicatorHeight(0)

        // Registered only as a TabLayout listener; the TabHost callback is empty.
        val tabListener = object :
            TabHost.OnTabChangeListener,
            TabLayout.OnTabSelectedListener {
            // Children follow the order built in onGetSiteLabelInfo: sub-label, label, underline.
            // Both texts carry the floor key as their tag, so either one supplies the key.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var tvLabel: TextView? = null
                var tvLabelSub: TextView? = null
                val customView = tab?.customView
                if (customView is LinearLayout) {
                    tvLabel = customView.getChildAt(0) as TextView
                    tvLabelSub = customView.getChildAt(1) as TextView
                    customView.getChildAt(2).visibility = View.VISIBLE
                }
                tvLabelSub?.setTextColor(Color.parseColor("#0079FF"))
                tvLabel?.setTextColor(Color.parseColor("#0079FF"))

                MakaLogEventBean(
                    "click",
                    "page_tag_btn",
                    tvLabelSub?.tag.toString(),
                    tab?.position.toString(),
                    "site",
                    categoryAlias,
                    "",
                    "",
                    "",
                    "",
                    ""
                )

                // Skipped for the first selection after a load, which only clears the flag; user
                // selections update the key and flow highlight and then reload the fragment.
                if ( !refreshEnabled ) {
                    selectedKey = tvLabelSub?.tag.toString()
                    selectedIndex = tab?.position ?: 0
                    // Tabs and flow labels are built in the same loop, one of each per tag, so a
                    // tab position is also the flow label's child index.
                    for (i in 0 until findViewById<FlowLayout>(R.id.flow_labels).childCount) {
                        val flowItem =  findViewById<FlowLayout>(R.id.flow_labels).getChildAt(i)
                        val textView = flowItem.findViewById<TextView>(R.id.tv_label)
                        textView.setBackground(
                            resources.getDrawable(
                                R.drawable.shape_bg_gray_4
                            )
                        )
                        textView.setTextColor(Color.parseColor("#B101070D"))
                    }
                    //设置高亮
                    val child =
                        findViewById<FlowLayout>(R.id.flow_labels).getChildAt(selectedIndex)
                    val selectedTextView = child.findViewById<TextView>(R.id.tv_label)
                    selectedTextView.setBackground(
                        resources.getDrawable(
                            R.drawable.shape_bg_blue_4
                        )
                    )
                    selectedTextView.setTextColor(resources.getColor(R.color.white))

                    // Reloads the floors for the selected floor key under the current alias.
                    floorFragment?.refreshData(categoryAlias, tvLabelSub?.tag.toString())
                }
                refreshEnabled = false

            }

            // Hides the underline and turns the texts black, undoing onTabSelected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var tvLabel: TextView? = null
                var tvLabelSub: TextView? = null
                val customView = tab?.customView
                if (customView is LinearLayout) {
                    tvLabel = customView.getChildAt(0) as TextView
                    tvLabelSub = customView.getChildAt(1) as TextView
                    customView.getChildAt(2).visibility = View.INVISIBLE
                }
                tvLabelSub?.setTextColor(resources.getColor(R.color.black))
                tvLabel?.setTextColor(resources.getColor(R.color.black))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabChanged(tabId: String?) {

            }
        }

        findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
            .addOnTabSelectedListener(tabListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    // 沉浸式
    fun setStatusBarMode(dark: Boolean = true) {
        if (dark)
            StatusBarUtil.setDarkMode(this, true)
        else {
            StatusBarUtil.setImmersive(this, true, true)
            StatusBarUtil.setTransparent(this)
        }
    }

    /**
     * Hides the content and shows fl_empty with a retry button; onGetSiteLabelInfo hides fl_empty
     * again. Retry repeats the same loads as onCreate.
     */
    fun showEmptyView(msg: String? = null, img: String? = null) {
        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).visibility = View.GONE
        findViewById<View>(R.id.fl_empty).visibility = View.VISIBLE

        val textViewReTry = findViewById<View>(R.id.fl_empty).findViewById<TextView>(R.id.tv_retry)
        textViewReTry.visibility = View.VISIBLE
        textViewReTry.setOnClickListener {
            if (categoryAlias.isNullOrEmpty()) {
                presenter.loadChannel("",categoryAlias ?: "")
            } else {
                presenter.loadChannel("site",categoryAlias ?: "")
            }
            if (!categoryAlias.isNullOrEmpty()) {
                presenter.loadSiteInfo(categoryAlias!!)
            }
        }
    }

    /**
     * Replaces the list reference; a null list is kept as null.
     */
    fun setSiteList(siteList: ArrayList<SiteBean>?) {
        this.siteList = siteList
    }

    fun getSiteList(): ArrayList<SiteBean>? {
        return siteList
    }

    /**
     * Replacing this with null makes the clear/addAll calls in onGetResourceWithChannelData do
     * nothing, so the icon grid stays hidden.
     */
    fun setChannelIcons(icons: ArrayList<ResourceDataCotnent>?) {
        this.channelIcons = icons
    }

    fun getChannelIcons(): ArrayList<ResourceDataCotnent>? {
        return channelIcons
    }

    /**
     * Toasts only when selected is true, then opens the VIP page after 500 ms with the flag true
     * and "home" as the source, whether or not the toast was shown.
     */
    override fun onClaimSuccess(msg: String, selected: Boolean) {
        if(selected) {
            ToastUtils.showShort("领取成功")
        }
        Handler().postDelayed(Runnable {
            mJumpProvider.openPageWithJsonTail(this@ChannelActivity, true, "home", null, null)
        },500)
    }

    /**
     * Builds the shared URL from the configured host plus share_url, then adds a time parameter
     * with "?" or "&" depending on whether a query already exists. "/s/x" becomes "/s/x?time=…",
     * while "/s?x=1" becomes "/s?x=1&time=…". Title, thumbnail and description are then attached
     * before sharing.
     */
    private fun doShare(platform: SHARE_MEDIA) {
        // 拼接分享url链接
        var shareContent = "https://${AppConfig.getInstance().getHost()}${siteLabelInfo?.share_url}"
        shareContent = if (shareContent.contains("?")) "$shareContent&time=${System.currentTimeMillis()}" else "$shareContent?time=${System.currentTimeMillis()}"
        //分享对象，类型
        val umWeb = UMWeb(shareContent)

        //标题设置
        umWeb.title = siteName

        //内容设置
        val image = UMImage(this, R.drawable.share_maka_icon)
        // SCALE compression shrinks the bundled thumbnail before it is attached.
        image.compressStyle = UMImage.CompressStyle.SCALE
        umWeb.setThumb(image)
        if (siteDesc.isEmpty()) {
            umWeb.setDescription("MAKA在线H5/平面/视频设计工具，提供精美好看的设计模板")
        } else {
            umWeb.setDescription(siteDesc)
        }

        ShareAction(this)
                .withMedia(umWeb)
                .setPlatform(platform)
                .share()
    }

    /**
     * Stops the refresh spinner and re-enables pulling, then rebuilds the icon grid, middle banner
     * and top banner from the payload. Home mode reads app_home_icon, one of the two app_home_v2
     * lists and app_home_v1; site mode reads channel_icon, channel_mid_banner and
     * channel_top_banner.
     */
    override fun onGetResourceWithChannelData(bean: ResourceData?) {
        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true

        resourceData = bean

        // The list is cleared in place, so its identity is kept; empty or missing source lists
        // leave it empty and setupGoldGrid then hides the grid.
        channelIcons?.clear()
        if (categoryAlias.isNullOrEmpty()) {
            bean?.app_home_icon?.let {
                if (it.isNotEmpty())
                    channelIcons?.addAll(it)
            }
        } else {
            bean?.channel_icon?.let {
                if (it.isNotEmpty())
                    channelIcons?.addAll(it)
            }
        }

        // Fresh instance and event ids for the icon area and for each icon on every load, so
        // exposures from different loads are told apart.
        resourceData?.navi_area_inst_id = LogIdProvider.getInstance().createInstId("navi_area")
        resourceData?.navi_area_event_id = LogIdProvider.getInstance().createEventId("navi_area")

        channelIcons?.forEach {
            it.object_inst_id = LogIdProvider.getInstance().createInstId("navi_btn")
            it.event_id = LogIdProvider.getInstance().createEventId("navi_btn")
        }

        setupGoldGrid() // 主金刚区

        //添加中部广告位
        if (categoryAlias.isNullOrEmpty()) {
            middleBanners.clear()
            // In home mode the provider's feature flag picks between the channel variant and the
            // plain home list.
            if (mJumpProvider.isFeatureEnabled()) {
                // Every branch here dereferences bean with !!, so a null payload throws at this
                // point.
                bean!!.channel_app_home_v2?.let {
                    if (it.isNotEmpty())
                        middleBanners.addAll(it)
                }
            } else {
                bean!!.app_home_v2?.let {
                    if (it.isNotEmpty())
                        middleBanners.addAll(it)
                }
            }
        } else {
            middleBanners.clear()
            bean!!.channel_mid_banner?.let {
                if (it.isNotEmpty())
                    middleBanners.addAll(it)
            }
        }

        if (middleBanners.size > 0) {
            findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
            // Stopped before the adapter is swapped and restarted after it is set, so the view
            // scrolls only the new list.
            findViewById<VerticalBannerView>(R.id.vertical_banner).stop()
            middleBannerAdapter =
                MiddleVerticalBannerRecyclerAdapter(this, middleBanners)
            middleBannerAdapter?.setPageInfo("site", categoryAlias!!)

            middleBanners.forEachIndexed { index, cotnent ->
                MakaLogEventBean(
                    "show",
                    "resource",
                    "channel_mid_banner",
                    index.toString(),
                    "site",
                    categoryAlias,
                    "url",
                    cotnent.click_content,
                    resource_id = cotnent.resource_id
                )
            }

            middleBannerAdapter?.setListener(object :
                MiddleVerticalBannerRecyclerAdapter.CouponCodeListener {
                override fun onCouponCode(code: String?) {
                    presenter.handleCode(code ?: "")
                }
            })

            findViewById<VerticalBannerView>(R.id.vertical_banner).setAdapter(
                middleBannerAdapter!!
            )
            findViewById<VerticalBannerView>(R.id.vertical_banner).start()
            findViewById<VerticalBannerView>(R.id.vertical_banner).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cardview).visibility = View.GONE
            findViewById<VerticalBannerView>(R.id.vertical_banner).visibility = View.GONE
        }

        //添加顶部广告位
        var topBannerContents:List<ResourceDataCotnent>? = if (!categoryAlias.isNullOrEmpty()) {
            bean.channel_top_banner
        } else {
            bean.app_home_v1
        }

        // Resource contents are copied into NewBanner, with image mapped to image_url, because
        // setupTopBanners takes that type; an empty result hides the card.
        val topBanners = ArrayList<NewBanner>()
        topBannerContents?.forEach {
            val newBanner = NewBanner().apply {
                click_content = it.click_content
                click_type = it.click_type
                resource_id = it.resource_id
                image_url = it.image
            }
            topBanners.add(newBanner)
        }
        setupTopBanners(topBanners)
    }

    /**
     * Shows the content, applies the header by banner_status and stores name, description and
     * card. In site mode it rebuilds one tab and one flow label per floor tag. banner_status −1
     * hides the header image, 0 adds a gradient title text, and any value other than −1 loads the
     * image with a fallback drawable.
     */
    override fun onGetSiteLabelInfo(siteLabelInfo: SiteLabelInfo) {

        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).visibility = View.VISIBLE
        findViewById<View>(R.id.fl_empty).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_topic).visibility = if (siteLabelInfo.banner_status == -1) View.GONE else View.VISIBLE
        if (siteLabelInfo.banner_status == 0) {
            findViewById<TextView>(R.id.tv_topic).visibility = View.VISIBLE
            // A vertical gradient spanning one text height from the top; CLAMP repeats the edge
            // colours beyond it.
            val shader: Shader = LinearGradient(
                0f,
                0f,
                0f,
                findViewById<TextView>(R.id.tv_topic).paint.textSize,
                Color.parseColor("#4A80F1"),
                Color.parseColor("#060859"),
                Shader.TileMode.CLAMP
            )
            findViewById<TextView>(R.id.tv_topic).paint.shader = shader
            findViewById<TextView>(R.id.tv_topic).text = siteLabelInfo.name
        }

        if (siteLabelInfo.banner_status != -1)
            Glide
                .with(this)
                .load(siteLabelInfo.banner.image_url)
                .error(R.drawable.ic_channel_topic)
                .into(findViewById<ImageView>(R.id.iv_topic))

        this.siteLabelInfo = siteLabelInfo
        siteName = this.siteLabelInfo?.name ?: ""
        siteDesc = this.siteLabelInfo?.desc ?: ""
        findViewById<TextView>(R.id.tv_more).text = siteName
        card = this.siteLabelInfo?.card
        findViewById<TextView>(R.id.tv_channel_title).text = siteLabelInfo.name

        floorTags.clear()
        if (!siteLabelInfo.floor_tag.isNullOrEmpty())
            floorTags.addAll(siteLabelInfo.floor_tag)
        // Home mode has no label selector, so the tab, flow and arrow views are hidden and no tabs
        // are built.
        if (categoryAlias.isNullOrEmpty()) {
            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.GONE
            findViewById<View>(R.id.tablayout_labels_line).visibility = View.GONE
            findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
            return
        } else {
            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.VISIBLE
            findViewById<View>(R.id.tablayout_labels_line).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
            findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        }

        var index = 0
        // Old tabs and labels are removed first so each load matches the current tag list exactly.
        findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).removeAllTabs()
        findViewById<FlowLayout>(R.id.flow_labels).removeAllViews()

        // With zero or one tag the strip is hidden, but the single tab is still built and selected
        // below.
        if (floorTags.size <= 1) {
            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.GONE
            findViewById<View>(R.id.tablayout_labels_line).visibility = View.GONE
        }
        floorTags.forEach { item: FloorTag ->
            val tvLabel = TextView(this)
            val tvLabelSub = TextView(this)
            tvLabel.text = item.label
            tvLabelSub.text = item.label_sub
            tvLabel.textSize = 16f
            tvLabel.getPaint().setFakeBoldText(true);
            tvLabelSub.textSize = 12f
            tvLabel.setTextColor(resources.getColor(R.color.black))
            tvLabelSub.setTextColor(resources.getColor(R.color.black))
            tvLabel.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tvLabelSub.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            tvLabel.tag = item.key
            tvLabelSub.tag = item.key

            val labelLayout = LinearLayout(this)
            labelLayout.orientation = LinearLayout.VERTICAL
            labelLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // An empty sub-label collapses so the main label sits at the top.
            if (item.label_sub.isNullOrEmpty()) {
                tvLabelSub.visibility = View.GONE
            }

            // Added first, so it is child 0, with the label as child 1 and the underline as child
            // 2, the order the tab listener relies on.
            labelLayout.addView(tvLabelSub)
            labelLayout.addView(tvLabel)
            labelLayout.gravity = Gravity.CENTER_HORIZONTAL
            (tvLabel.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                DensityUtils.dp2px(this, 2f),
                0,
                DensityUtils.dp2px(this, 12f)
            )
            val line = View(this)
            line.layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.sw_px_16),
                resources.getDimensionPixelSize(R.dimen.sw_px_2)
            )
            line.background = resources.getDrawable(R.drawable.shape_bg_blue_10)
            // INVISIBLE keeps the underline's space so tabs do not shift when it appears on
            // selection.
            line.visibility = View.INVISIBLE
            labelLayout.addView(line)

            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
                .addTab(findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
                    .newTab()
                    .setCustomView(labelLayout))

            val lpLabel =
                LayoutInflater.from(this).inflate(R.layout.store_item_grid_label, null, false)
            val tvTag = lpLabel.findViewById<TextView>(R.id.tv_label)
            tvTag?.text = item.label
            tvTag?.tag = item.key
            val flowLp =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // Raw pixel margins, 20 on the right and bottom, unlike the dp and dimension values
            // used for the tabs.
            flowLp.setMargins(0, 0, 20, 20)
            tvTag?.layoutParams = flowLp

            if (index == selectedIndex) {
                tvTag?.background = resources.getDrawable(R.drawable.shape_bg_blue_4)
                tvTag?.setTextColor(resources.getColor(R.color.white))
            }

            // Copied into a val because a lambda capturing the changing index var would see its
            // final value.
            val position = index
            tvTag?.setOnClickListener {
                // 点击标签时切换到对应的 tab
                findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
                    .getTabAt(position)?.select()
            }

            findViewById<FlowLayout>(R.id.flow_labels).addView(lpLabel)
            index++
        }
        // Expanding swaps the tab strip for the full flow of labels; the arrow-up row collapses it
        // back.
        findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener {
            //展开
            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
            findViewById<FlowLayout>(R.id.flow_labels).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_arrow_up).setOnClickListener {
            findViewById<MinSpacingTabLayout>(R.id.tablayout_labels).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
            findViewById<FlowLayout>(R.id.flow_labels).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_arrow_up).visibility = View.GONE
        }

        // Reselects the previous position; if the new list is shorter, getTabAt returns null and
        // nothing is selected. With refreshEnabled already cleared by the first automatic
        // selection, a non-zero index reaches refreshData.
        findViewById<MinSpacingTabLayout>(R.id.tablayout_labels)
            .getTabAt(selectedIndex)?.select()

    }

    /**
     * These HomeChannelView callbacks have empty bodies; this page reacts only to channel
     * resources, site label info and claim success.
     */
    override fun onGetPreferenceSwitch(sps: SetPreferenceSwitch?) {
    }
    override fun onHomeLoaded(homeModel: HomeModel) {

    }
    override fun onGetSiteInfo(bean: SiteInfo?) {
    }
    override fun onSiteListLoaded(siteList: List<SiteBean>, categoryType: Int) {
    }
    override fun onGetResource(data: ResourceData?) {
    }
    override fun onVerifyResult(success: Boolean, code: String) {
    }

    override fun onGetAdvertisements(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) {
    }
    /** A floor of this channel came into view for the first time; reported with the channel's site. */
    fun onFloorExposed(floorName: String) {
        // site_id is the alias, an empty string in home mode.
        EventTracker.track("channel_floor_show", JSONObject().apply {
            put("site_id", categoryAlias)
            put("floor_name", floorName)
        })
    }

    fun onGetFloorTag(tag: String) {
    }

    override fun onGetPreferIndustry(templatePreferName: String, industryName: String) {
    }
    override fun onUrlJump(url: String, jumpUrl: String) {
    }

    override fun onGetActivityConfig(homeActivityInfo: com.garlanex.store.HomeActivityConfigInfo?) {
    }

    override fun showWechatDiversionDialog(tag: String) {
    }
}
