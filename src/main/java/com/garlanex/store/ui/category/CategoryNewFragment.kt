/*
 * Runs a topic (site) page: a header with title, back, search, share and an optional create
 * button, above a HomeNewChannelFragment child that renders the content. onCreate reads the name,
 * alias and type from the arguments. onViewCreated attaches the presenter, subscribes to the event
 * bus, logs the page view, installs the child and requests site info for the alias. onGetSiteInfo
 * posts the SiteInfo on the bus, where this fragment's own subscription reads it back into the
 * share fields. It then requests resource data and lays out the header by banner_status, and
 * onGetResourceDataBySite wires the create button, whose progress dialog closes when a
 * CreateWorkResult arrives.
 */
package com.garlanex.store.ui.category

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.ShareDialog
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel
import com.common.base.utils.ClipboardUtils
import com.common.base.utils.RxSchedulers
import com.common.base.view.ProgressDialogNew
import com.common.core.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.config.AppConfig
import com.garlanex.store.CreateWorkEvent
import com.garlanex.store.CreateWorkResult
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.ui.FloorTag
import com.garlanex.store.ui.home.AppBarStateChangeListener
import com.garlanex.store.ui.home.AppBarStateChangeListener.State
import com.garlanex.store.ui.home.HomeNewChannelFragment
import com.garlanex.store.view.TouchNestedScrollView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.math.abs

/**
 *
 * @description: 专题内容模块专用 Fragment
 *
 */
class CategoryNewFragment : BaseFragment(R.layout.store_category_new_fragment), CategoryNewTabView {

    /**
     * Keys under which newInstance stores the name, alias and type that onCreate reads back.
     */
    companion object {
        private const val ARG_CATEGORY_ID = "arg_category_id"

        private const val ARG_CATEGORY_NAME = "arg_category_name"

        private const val ARG_CATEGORY_ALIAS = "arg_category_alias"

        private const val ARG_CATEGORY_TYPE = "arg_category_type"


        /**
         * Packs the values into the arguments Bundle so they survive fragment recreation; the
         * alias becomes the key for presenter requests, the child fragment and the logs.
         */
        fun newInstance(categoryName: String?, categoryAlias: String, categoryType: String?): CategoryNewFragment {

            val fragment = CategoryNewFragment()

            val args = Bundle()
            args.putString(ARG_CATEGORY_NAME, categoryName)
            args.putString(ARG_CATEGORY_ALIAS, categoryAlias)
            args.putString(ARG_CATEGORY_TYPE, categoryType)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Blocking progress shown while a work is created; built in onViewCreated, shown by the create
     * button, dismissed when any CreateWorkResult arrives on the bus.
     */
    private lateinit var mProgressDialog: ProgressDialogNew

    private var categoryId: Int? = null

    private var categoryName: String? = null

    private var categoryAlias: String? = null

    /**
     * Compared with "home" to send page_id and parent_id empty in the share logs; onCreate
     * overwrites this default with the argument, which is null when the argument is missing.
     */
    private var categoryType: String? = "special"

    /**
     * Listens for the SiteInfo this fragment posted itself; disposed in onDestroyView.
     */
    private var subscription: Disposable? = null

    /**
     * Listens for CreateWorkResult to close mProgressDialog; disposed in onDestroyView.
     */
    private var createWorkSubscription: Disposable? = null

    /**
     * The exact SiteInfo instance last posted by onGetSiteInfo; the bus filter compares by
     * identity (===), so SiteInfo objects posted elsewhere are ignored even when equal.
     */
    private var sentSiteInfo: SiteInfo? = null

    /**
     * Share thumbnail filled from siteInfo.card; doShare replaces a null or empty value with a
     * default image and keeps it here.
     */
    private var thumbUrl: String? = ""

    /**
     * Set only by the bus subscription, so it becomes non-null only after the posted event is
     * delivered; read by the share actions and by the banner_status check in
     * onGetResourceDataBySite.
     */
    private var siteInfo: SiteInfo? = null

    /**
     * Child that renders the channel content in R.id.fl_container; initialized in onViewCreated
     * only when categoryAlias is non-null.
     */
    private lateinit var fragment: HomeNewChannelFragment

    /**
     * Description for shared links; doShare falls back to fixed text when null or empty.
     */
    private var shareDescription: String? = ""

    /**
     * Filled from the loaded SiteInfo, empty when its fields are null; channelName also becomes
     * the title.
     */
    private var channelName: String = ""
    private var channelAlias: String = ""

    /**
     * Last state reported by the banner app bar listener, read by the sv_view block; stays IDLE
     * for the banner_status -1 layout, where no listener is added.
     */
    private var appBarState: State = State.IDLE

    private val handler = Handler()

    private var scrollEnabled: Boolean = true

    private val floorTags = arrayListOf<FloorTag>()

    /**
     * Resolved from the router on first use and cast to JumpProvider; only the "url" create action
     * uses it, from a click handler.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance()
            .build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    /**
     * 设置能否滚动
     */
    fun setScrollEnabled(isEnabled: Boolean) {
        // Only stored here; isScrollEnabled returns it.
        this.scrollEnabled = isEnabled
    }

    /**
     * 跳转搜索页
     */
    private fun startSearch() {
        // Opens search tagged as coming from home with this topic's alias; the search click
        // handler fills RefTracker just before calling this.
        RouterManager.getInstance().build("/search/newSearch")
                .withString("bundle_from", "home")
                .withString("store_category", categoryAlias)
                .navigation()
    }

    /**
     * 展示分享对话框
     */
    private fun showShareDialog() {
        // Log bean for opening the share dialog; each choice below builds another with the channel
        // label as an extra trailing argument.
        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "")

        // Every dialog button reports its view id to onClick, which shares or copies according to
        // that id.
        val dialog = ShareDialog.newInstance("", "")
        dialog.setShareCallbackListener(object : ShareDialog.OnShareCallbackListener {
            override fun onClick(id: Int) {
                when (id) {
                    R.id.ll_weixin -> {
                        doShare(SHARE_MEDIA.WEIXIN)
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "微信好友")
                    }
                    R.id.ll_circle -> {
                        doShare(SHARE_MEDIA.WEIXIN_CIRCLE)
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "微信朋友圈")
                    }
                    R.id.ll_qq -> {
                        doShare(SHARE_MEDIA.QQ)
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "QQ好友")
                    }
                    R.id.ll_zone -> {
                        doShare(SHARE_MEDIA.QZONE)
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "QQ空间")
                    }
                    R.id.ll_weibo -> {
                        doShare(SHARE_MEDIA.SINA)
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "新浪微博")
                    }
                    R.id.ll_weibo -> {
                        doShare(SHARE_MEDIA.SINA)
                    }
                    R.id.ll_link -> {
                        // Appends "from=android" with ? or &, as doShare does. The QR code branch
                        // builds the same URL.
                        ClipboardUtils.copyText(requireContext(), "https://${AppConfig.serverConfig.create().getMGBaseWebHost()}${siteInfo?.share_url}${if (siteInfo?.share_url?.contains("?") == true) "&" else "?"}from=android")
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "复制链接")
                        ToastUtils.showShort("复制成功")
                    }
                    R.id.ll_qrcode -> {
                        // Example: a share_url of "/s/1?a=b" gets "&from=android", while "/s/1"
                        // gets "?from=android".
                        val url = "https://${AppConfig.serverConfig.create().getMGBaseWebHost()}${siteInfo?.share_url}${if (siteInfo?.share_url?.contains("?") == true) "&" else "?"}from=android"
                        MakaLogEventBean("click", "share_btn", "", "", "topic", categoryAlias, "", "", "", "", "",
                                "二维码")
                        QRCodeNewActivity.open(requireActivity(), url)
                    }
                    R.id.iv_close -> {
                        dialog.dismissAllowingStateLoss()
                    }
                }
                // Runs after every branch, so any choice closes the dialog.
                dialog.dismissAllowingStateLoss()
            }

        })
        dialog.show(requireActivity().supportFragmentManager, "share")
    }

    /**
     * 设置状态栏
     */
    fun applyStatusBarStyle(isDark: Boolean = true) {
        // Dark (the default) uses the standard status bar; otherwise it becomes translucent and
        // transparent, which onGetSiteInfo requests for banner layouts whose header extends under
        // it.
        if (isDark) {
            ScreenUtils.applyStatusBar(requireActivity(), true)
        } else {
            ScreenUtils.applyTranslucentStatusBar(requireActivity(), true, true)
            ScreenUtils.setStatusBarColor(requireActivity(), Color.TRANSPARENT)
        }
    }

    /**
     * loadSiteInfo and loadResourceData are both requested with categoryAlias.
     */
    private val presenter = CategoryNewTabPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied before the view exists so the page starts with the standard status bar;
        // onGetSiteInfo may switch it once banner_status is known.
        applyStatusBarStyle(true)
        // Missing arguments leave these null.
        categoryName = arguments?.getString(ARG_CATEGORY_NAME)
        categoryAlias = arguments?.getString(ARG_CATEGORY_ALIAS)
        categoryType = arguments?.getString(ARG_CATEGORY_TYPE)
    }

    override fun onDestroyView() {
        // Released before super so no bus event or presenter result reaches handlers that call
        // requireView, which throws once the view is gone.
        subscription?.dispose()
        createWorkSubscription?.dispose()
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached in onViewCreated and detached in onDestroyView.
        presenter.attach(this)
        // Receives back the SiteInfo that onGetSiteInfo posts; only that instance passes the
        // filter, and its fields feed the share title, thumbnail, description and link, while
        // errors go to IgnoreErrorConsumer.
        subscription = CoreEventBus.instance.toObservable(SiteInfo::class.java)
                .filter { it === sentSiteInfo }
                .compose(RxSchedulers.io_main<SiteInfo?>())
                .subscribe(Consumer<SiteInfo?> {
                    // siteInfo stays null until the first loaded site info has come back through
                    // the bus.
                    siteInfo = it
                    thumbUrl = siteInfo?.card
                    categoryName = siteInfo?.name
                    shareDescription = siteInfo?.desc
                }, IgnoreErrorConsumer)

        // Initial titles from the argument; updateTitle later replaces them with the loaded site
        // name.
        view.findViewById<TextView>(R.id.tv_more).text = categoryName
        view.findViewById<TextView>(R.id.tv_cover_more).text = categoryName
        // Back closes the whole activity, not only this fragment.
        view.findViewById<FrameLayout>(R.id.btn_back).setOnClickListener {
            requireActivity().finish()
        }
        // The cover toolbar buttons forward to the main toolbar buttons, so each action is defined
        // once.
        view.findViewById<FrameLayout>(R.id.btn_cover_back).setOnClickListener {
            view.findViewById<FrameLayout>(R.id.btn_back).performClick()
        }
        // Records this topic as the referrer, with a null alias sent as empty, plus new instance
        // and event ids, before opening search.
        view.findViewById<ImageView>(R.id.iv_category_search).setOnClickListener {
            RefTracker.refPageType = "site_topic"
            RefTracker.refPageId = categoryAlias ?: ""
            RefTracker.refObjectType = ""
            RefTracker.refObjectId = ""
            RefTracker.refObjectInstId = InstanceIdHelper.getInstance().createInstId("search_btn")
            RefTracker.refPageInstId = InstanceIdHelper.getInstance().getPageInstId("site_topic")
            RefTracker.refEventId = InstanceIdHelper.getInstance().getEventId("search_btn")
            startSearch()
        }
        view.findViewById<ImageView>(R.id.iv_cover_category_search).setOnClickListener {
            view.findViewById<ImageView>(R.id.iv_category_search).performClick()
        }

        // The share button's instance id is shared by its show and click events
        val element_inst_id = InstanceIdHelper.getInstance().createInstId("channel_share_btn")
        // Show event for the share button; for a "home" category page_id and parent_id are empty,
        // otherwise both carry the alias, and event_id comes from its own createInstId call.
        val params = linkedMapOf<String, String?>().apply {
            this["event_type"] = "show"
            this["page_type"] = "site_topic"
            if (this@CategoryNewFragment.categoryType == "home") {
                this["page_id"] = ""
            } else {
                this["page_id"] = categoryAlias
            }
            this["parent_type"] = "site_topic"
            if (this@CategoryNewFragment.categoryType == "home") {
                this["parent_id"] = ""
            } else {
                this["parent_id"] = categoryAlias
            }
            this["object_type"] = "channel_share_btn"
            this["object_id"] = categoryAlias
            this["object_order"] = "0"
            this["page_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("site_topic")
            this["parent_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("site_topic")
            this["object_inst_id"] = element_inst_id
            this["event_id"] = InstanceIdHelper.getInstance().createInstId("channel_share_btn")
        }
        MakaLogManagerNew.logNew(params)
        // Opens the dialog, then logs a click with the same fields as the show event except
        // event_type, again reusing element_inst_id.
        view.findViewById<ImageView>(R.id.iv_category_share).setOnClickListener {
            showShareDialog()
            val clickParams = linkedMapOf<String, String?>().apply {
                this["event_type"] = "click"
                this["page_type"] = "site_topic"
                if (this@CategoryNewFragment.categoryType == "home") {
                    this["page_id"] = ""
                } else {
                    this["page_id"] = categoryAlias
                }
                this["parent_type"] = "site_topic"
                if (this@CategoryNewFragment.categoryType == "home") {
                    this["parent_id"] = ""
                } else {
                    this["parent_id"] = categoryAlias
                }
                this["object_type"] = "channel_share_btn"
                this["object_id"] = categoryAlias
                this["object_order"] = "0"
                this["page_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("site_topic")
                this["parent_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("site_topic")
                this["object_inst_id"] = element_inst_id
                this["event_id"] = InstanceIdHelper.getInstance().createInstId("channel_share_btn")
            }
            MakaLogManagerNew.logNew(clickParams)
        }
        view.findViewById<ImageView>(R.id.iv_cover_category_share).setOnClickListener {
            view.findViewById<ImageView>(R.id.iv_category_share).performClick()
        }
        // Page-view bean whose page id falls back to empty when the alias is null.
        MakaLogEventBean(
                "page_view",
                "topic",
                categoryAlias
                        ?: "",
                current_page = "designhub://store/site?alias=$categoryAlias&type=topic"
        )

        // Page-view log tying this page to whatever referrer values RefTracker holds when the view
        // is created.
        val pageViewParams = linkedMapOf<String, String?>().apply {
            this["event_type"] = "page_view"
            this["page_type"] = "site_topic"
            this["page_id"] = categoryAlias
            this["ref_page_type"] = RefTracker.refPageType
            this["ref_page_id"] = RefTracker.refPageId
            this["ref_object_type"] = RefTracker.refObjectType
            this["ref_object_id"] = RefTracker.refObjectId
            this["page_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("site_topic")
            this["pageview_event_id"] = InstanceIdHelper.getInstance().getEventId("pageview")
            this["ref_page_inst_id"] = RefTracker.refPageInstId
            this["ref_object_inst_id"] = RefTracker.refObjectInstId
            this["ref_event_id"] = RefTracker.refEventId
        }
        MakaLogManagerNew.logNew(pageViewParams)
        // Loading state lasts until onGetSiteInfo calls showContent or showError.
        showLoading()
        mProgressDialog = ProgressDialogNew(requireActivity())
        // The user cannot dismiss it; only the CreateWorkResult subscription closes it.
        mProgressDialog.setCancelable(false)
        mProgressDialog.setOnCancelListener(null)
        // Any CreateWorkResult closes the dialog; the result value itself is not inspected.
        createWorkSubscription = CoreEventBus.instance
                .toObservable(CreateWorkResult::class.java)
                .compose(RxSchedulers.io_main<CreateWorkResult>())
                .subscribe(Consumer { res ->
                    mProgressDialog.dismiss()
                })
        // With a null alias no site info is requested and no child fragment is created.
        categoryAlias?.let {
            presenter.loadSiteInfo(it)
            // Reuses a child already in the container, such as one restored by the child
            // FragmentManager after recreation, otherwise builds one for this alias.
            fragment = childFragmentManager.findFragmentById(R.id.fl_container) as? HomeNewChannelFragment
                    ?: HomeNewChannelFragment.newInstance(it, channelName, "topic")

            // The transaction below needs the fragment to be attached.
            if (!isAdded) {
                return
            }
            // Adds only when the container is empty, so a restored child is not added twice;
            // commitNow runs the add synchronously instead of queueing it.
            if (childFragmentManager.findFragmentById(R.id.fl_container) == null) {
                childFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commitNow()
            }
            // Child shown with pull-to-refresh off; onGetSiteInfo repeats both after the data
            // loads.
            fragment.setFragmentVisible(true)
            fragment.setRefreshDisabled(true)
        }
    }

    /**
     * Error-state retry: shows loading, re-requests site info and refreshes the child; with a null
     * alias only the loading state is shown.
     */
    override fun retry() {
        showLoading()
        categoryAlias?.let {
            presenter.loadSiteInfo(it)
            fragment.refresh()
        }
    }

    /**
     * 更新标题文案
     */
    fun updateTitle(name: String) {
        // Keeps categoryName in step with both title views; doShare also uses it as the share
        // title.
        categoryName = name
        requireView().findViewById<TextView>(R.id.tv_more).text = categoryName
        requireView().findViewById<TextView>(R.id.tv_cover_more).text = categoryName
    }

    fun isScrollEnabled(): Boolean {
        return scrollEnabled
    }

    /**
     * The remaining CategoryNewTabView callbacks have no effect on this screen.
     */
    override fun onClassifiesLoaded(classifies: MutableList<Classify>) {
    }

    override fun onSpecialColumnsLoaded(specialColumns: List<SpecialColumn>) {
    }

    override fun onHotSearchKeywordsLoaded(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {
    }

    override fun onContentRetained() {
    }

    override fun onContentEmpty() {
    }

    override fun onGetResourceDataBySite(data: ResourceData?) {
        // Only the first entry of channel_app_blank_create is used, since the loop breaks after
        // one pass; null data, a null list or an empty list leaves the header unchanged.
        if (data != null) {
            data.channel_app_blank_create?.let {
                for (cotnent in it) {
                    // The create button replaces the cover toolbar's search and share icons and
                    // shows the entry's name.
                    requireView().findViewById<ImageView>(R.id.iv_cover_category_search).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_cover_category_share).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_right_top_create).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_right_top_create).text = cotnent.name
                    requireView().findViewById<TextView>(R.id.tv_right_top_create).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The three creation types show the blocking dialog and post a
                            // CreateWorkEvent with click_content, and the dialog stays until a
                            // CreateWorkResult; "url" opens click_content through the jump
                            // provider; other types do nothing.
                            when (cotnent.click_type) {
                                "blank_work" -> { //空白作品
                                    mProgressDialog.show()
                                    CoreEventBus.instance
                                            .send(CreateWorkEvent("blank_work", cotnent.click_content))
                                }
                                "template_work" -> { //模板作品
                                    mProgressDialog.show()
                                    CoreEventBus.instance
                                            .send(CreateWorkEvent("template_work", cotnent.click_content))
                                }
                                "huodongzuopinmoban" -> { //活动作品模板
                                    mProgressDialog.show()
                                    CoreEventBus.instance
                                            .send(CreateWorkEvent("huodongzuopinmoban", cotnent.click_content))
                                }
                                "url" -> {
                                    mJumpProvider.showMessage(requireActivity(), cotnent.click_content)
                                }
                                else -> {

                                }
                            }
                        }
                    })

                    // In the banner_status -1 layout the main toolbar also swaps search and share
                    // for a second create button that forwards to the first; this needs siteInfo
                    // already set by the bus subscription, and while it is null the icons stay.
                    if (siteInfo != null && siteInfo?.banner_status == -1) {
                        requireView().findViewById<ImageView>(R.id.iv_category_search).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_category_share).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_right_top_create2).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_right_top_create2).text = cotnent.name
                        requireView().findViewById<AppCompatTextView>(R.id.tv_right_top_create2).setOnClickListener {
                            requireView().findViewById<TextView>(R.id.tv_right_top_create).performClick()
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * Null shows the error state. Otherwise the data is published, resource data requested and the
     * child and title updated, and the header is laid out by banner_status: -1 gives a plain bar,
     * any other value a collapsing banner header, where 0 draws the name as gradient text and
     * other values load the banner image.
     */
    override fun onGetSiteInfo(c: SiteInfo?) {
        if (c == null) {
            showError()
            return
        }

        showContent()
        // Recorded before sending so the identity filter in onViewCreated accepts this exact
        // object.
        sentSiteInfo = c
        CoreEventBus.instance.send(c)

        // The create button setup in onGetResourceDataBySite follows this request.
        presenter.loadResourceData(categoryAlias ?: "")

        channelName = c.name ?: ""
        channelAlias = c.alias ?: ""
        fragment.updateFloorSiteInfo(c)
        fragment.setFragmentVisible(true)
        fragment.setRefreshDisabled(true)
        updateTitle(channelName)
        // Header height left visible above the content, set in the posted block below.
        var miniHeight = 0
        if (c?.banner_status == -1) {
            // Plain bar: no background image, title and divider shown, and the container padded by
            // the status bar plus the last measured height of iv_title_bottom_bg.
            requireView().findViewById<ImageView>(R.id.iv_title_bg).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_toolbar_bottom_divider).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_cover_toolbar_bottom_divider).visibility = View.GONE
            val params = requireView().findViewById<ConstraintLayout>(R.id.cl_title_container)
            params.setPadding(0, ScreenUtils.getStatusBarHeight(requireActivity()) + requireView().findViewById<View>(R.id.iv_title_bottom_bg).measuredHeight, 0, resources.getDimensionPixelOffset(R.dimen.sw_px_12))
        } else {
            // Banner header scrolls away and stops at its minimum height; minimum is status bar +
            // sw_px_44 + iv_title_bottom_bg, e.g. 60 + 88 + 0 gives 148 px.
            val params = requireView().findViewById<CollapsingToolbarLayout>(R.id.category_toolbar).layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            requireView().findViewById<CollapsingToolbarLayout>(R.id.category_toolbar).minimumHeight = ScreenUtils.getStatusBarHeight(requireActivity()) +
                    resources.getDimensionPixelOffset(R.dimen.sw_px_44) + requireView().findViewById<View>(R.id.iv_title_bottom_bg).measuredHeight
            // Places rl_bar below the status bar and the bottom background strip.
            val layoutParams = requireView().findViewById<RelativeLayout>(R.id.rl_bar).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, requireView().findViewById<View>(R.id.iv_title_bottom_bg).measuredHeight + ScreenUtils.getStatusBarHeight(requireActivity()), 0, 0)
            applyStatusBarStyle(false)
            requireView().findViewById<ImageView>(R.id.iv_title_bg).visibility = View.VISIBLE
            // State changes snap views to their end values; offset changes below fade them in
            // between.
            requireView().findViewById<AppBarLayout>(R.id.category_app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {
                    // Stored for the sv_view block.
                    appBarState = state
                    when (state) {
                        State.COLLAPSED -> {
                            requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).alpha = 1F
                            requireView().findViewById<ImageView>(R.id.iv_title_bg).alpha = 0F
                            requireView().findViewById<RelativeLayout>(R.id.rl_bar).alpha = 0F
                        }
                        State.EXPANDED -> {
                            requireView().findViewById<ImageView>(R.id.iv_title_bg).alpha = 1F
                            requireView().findViewById<RelativeLayout>(R.id.rl_bar).alpha = 1F
                        }
                        else -> {
                        }
                    }
                }

                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    super.onOffsetChanged(appBarLayout, verticalOffset)
                    // newOff runs from 0 when expanded to totalScrollRange when collapsed.
                    val newOff = Math.abs(verticalOffset)
                    val maxScrollSize = appBarLayout.totalScrollRange
                    // Banner, cover and bar fade as 1 - newOff/max, e.g. max 400 and newOff 100
                    // give 0.75; offset 0, or a zero range that empties 1..0, resets to the
                    // expanded look, so the division never sees a zero range.
                    if (newOff in 1..maxScrollSize) {
                        requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).visibility = View.VISIBLE
                        val newAlpa = 1 - newOff.toFloat() / maxScrollSize
                        requireView().findViewById<ImageView>(R.id.iv_title_bg).alpha = newAlpa
                        requireView().findViewById<View>(R.id.iv_title_bg_cover).alpha = newAlpa
                        requireView().findViewById<RelativeLayout>(R.id.rl_bar).alpha = newAlpa
                        // Cover toolbar fades in only past halfway: with max 400, newOff 300 gives
                        // (300-200)/200 = 0.5 and 400 gives 1; maxoff uses integer division.
                        if (newOff > (maxScrollSize / 2)) {
                            val maxoff = maxScrollSize / 2
                            val coverAlpha = (newOff - maxoff).toFloat() / maxoff
                            requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).alpha = coverAlpha
                        }
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).visibility = View.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.category_cover_toolbar).alpha = 0F
                        requireView().findViewById<ImageView>(R.id.iv_title_bg).alpha = 1F
                        requireView().findViewById<View>(R.id.iv_title_bg_cover).alpha = 1F
                        requireView().findViewById<RelativeLayout>(R.id.rl_bar).alpha = 1F
                    }
                }
            })



            // Decides whether the outer scroll view may take the scroll gesture
            requireView().findViewById<TouchNestedScrollView>(R.id.sv_view).block = {

                val getAppState =
                        (appBarState === State.EXPANDED || appBarState === State.IDLE)

                val topBlock = {
                    val appBarLayout = requireView().findViewById<FrameLayout>(R.id.fl_container)
                            .findViewById<View>(R.id.appbar) as ViewGroup

                    val behavior = ((appBarLayout.layoutParams) as CoordinatorLayout.LayoutParams).behavior

                    if (behavior !is AppBarLayout.Behavior) {
                        // A child app bar without AppBarLayout.Behavior counts as offset 0.
                        0
                    } else {
                        // Absolute value, so offsetBlock is never negative and the block returns
                        // true whenever this header is EXPANDED or IDLE; when collapsed it is true
                        // only for SCROLL_DOWN while the child's app bar is fully expanded (offset
                        // 0).
                        abs(behavior.topAndBottomOffset)
                    }
                }
                var stateBlock = getAppState
                var offsetBlock = topBlock()

                (stateBlock && offsetBlock >= 0) || (!stateBlock && (offsetBlock == 0) && it == TouchNestedScrollView.ScrollState.SCROLL_DOWN)
            }

        }
        // The site name is drawn with a vertical gradient spanning one text height, clamped beyond
        // it.
        if (c?.banner_status == 0) {
            requireView().findViewById<TextView>(R.id.tv_category_topic).visibility = View.VISIBLE
            val shader = LinearGradient(0f, 0f, 0f, requireView().findViewById<TextView>(R.id.tv_category_topic).paint.textSize, Color.parseColor("#4A80F1"), Color.parseColor("#060859"), Shader.TileMode.CLAMP)
            requireView().findViewById<TextView>(R.id.tv_category_topic).paint.shader = shader
            requireView().findViewById<TextView>(R.id.tv_category_topic).text = c.name
        } else if (c?.banner_status != -1) {
            // Banner image, falling back to ic_channel_topic on error, with white back, share and
            // search icons over it.
            Glide.with(requireActivity())
                    .load(c.banner.image_url)
                    .error(R.drawable.ic_channel_topic)
                    .into(requireView().findViewById<ImageView>(R.id.iv_title_bg))
            Glide.with(requireActivity()).load(R.drawable.ic_back_big_white).into(requireView().findViewById<ImageView>(R.id.iv_btn_back))
            Glide.with(requireActivity()).load(R.drawable.store_ic_share_white).into(requireView().findViewById<ImageView>(R.id.iv_category_share))
            Glide.with(requireActivity()).load(R.drawable.store_ic_search_white).into(requireView().findViewById<ImageView>(R.id.iv_category_search))
        }

        // Posted so the sizes are read after the header has been laid out with the settings above.
        requireView().findViewById<AppBarLayout>(R.id.category_app_bar).post(Runnable {
            // Visible header: the whole app bar when it does not collapse (-1), otherwise the
            // collapsed minimum.
            if (c.banner_status == -1) {
                miniHeight = requireView().findViewById<AppBarLayout>(R.id.category_app_bar).measuredHeight
            } else {
                miniHeight = requireView().findViewById<CollapsingToolbarLayout>(R.id.category_toolbar).minimumHeight
            }
            // Content fills the root minus that header, e.g. a 2000 px root and a 148 px minimum
            // give 1852 px for both fl_container and the child's swipe_refresh.
            requireView().findViewById<FrameLayout>(R.id.fl_container).layoutParams.height = requireView().findViewById<CoordinatorLayout>(R.id.cl_root).measuredHeight - miniHeight
            requireView().findViewById<FrameLayout>(R.id.fl_container).requestLayout()
            requireView().findViewById<FrameLayout>(R.id.fl_container).findViewById<ViewGroup>(R.id.swipe_refresh).layoutParams.height = requireView().findViewById<CoordinatorLayout>(R.id.cl_root).measuredHeight - miniHeight
            requireView().findViewById<FrameLayout>(R.id.fl_container).findViewById<ViewGroup>(R.id.swipe_refresh).requestLayout()
        })
    }

    private fun doShare(media: SHARE_MEDIA) {
        // Link on the web host plus share_url; the time parameter is joined with & if the URL
        // already has ?, e.g. "/t?a=1" becomes "/t?a=1&time=<millis>".
        var urlPath = "https://${AppConfig.serverConfig.create().getMGBaseWebHost()}${siteInfo?.share_url}"
        urlPath = if (urlPath.contains("?")) {
            "$urlPath&time=${System.currentTimeMillis()}"
        } else {
            "$urlPath?time=${System.currentTimeMillis()}"
        }
        val web = UMWeb(urlPath)
        web.title = categoryName
        // A missing thumbnail falls back to a fixed image, stored in thumbUrl for later shares.
        if (thumbUrl.isNullOrEmpty()) {
            thumbUrl = "https://img.designhub.example/assets/usual/icon_statistics/designhub_icon.jpg"
        }
        val thumb = UMImage(requireContext(), thumbUrl)
        thumb.compressStyle = UMImage.CompressStyle.SCALE
        web.setThumb(thumb)
        // A null or empty description falls back to fixed promotional text.
        if (shareDescription.isNullOrEmpty()) {
            web.description = "DesignHub在线H5/平面/视频设计工具，提供精美好看的设计模板"
        } else {
            web.description = shareDescription
        }
        // Starts the share from the activity on the chosen platform only.
        ShareAction(requireActivity())
                .withMedia(web)
                .setPlatform(media)
                .share()
    }

}
