/*
 * Builds and runs the store home screen: a top bar with a rotating search hint, a category button
 * and a preference label, a tab strip of channels bound to a ViewPager of channel pages, and a
 * bottom slot for a purchase banner. onActivityCreated attaches HomeContainerPresenter, which
 * reports back through the HomeContainerView callbacks. Each site list, whether from the presenter
 * or parsed from the JSON cached in jumpProvider.deviceId, is posted through a ContextHandler that
 * first rebuilds the tab strip with initIndicator and then the pager with setupChannelPager.
 * useDefaultSites selects between two layouts, and event bus subscriptions drive the preference
 * guide, the preference label and the purchase banner. Most user actions also write analytics maps
 * through MakaLogManagerNew and update RefTracker, so that the next page_view event can point back
 * at the element that led to it.
 */
package com.garlanex.store.ui.home

import com.common.base.log.EventTracker
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.lifecycle.lifecycleScope
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.AppConfig
import com.common.base.ContextHandler
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.PreferenceEvent as OpenPreferenceEvent
import com.common.base.RefTracker
import com.common.base.router.contract.home.HomeContainerContract
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel
import com.common.base.utils.RxSchedulers
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.common.core.util.ScreenUtils
import com.common.core.storage.LocalStore
import com.common.core.view.textbanner.TextBanner
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter
import com.google.gson.Gson
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus as RxEventBus
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.SuspendAdv
import com.garlanex.store.bean.PreferenceListEntity
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.HomeRefreshEvent
import com.garlanex.store.event.PreferenceGuideEvent
import com.garlanex.store.event.PreferenceSelectEvent
import com.garlanex.store.event.PurchaseVipCloseEvent
import com.garlanex.store.event.SuspendAdvEvent
import com.garlanex.store.event.ToastMessageEvent
import com.garlanex.store.guide.HomeGuideComponentTwo
import com.garlanex.store.ui.classify.ClassifyActivity
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import com.garlanex.store.view.StoreHomeIndicator
import com.garlanex.user.LoginProvider
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.store_home_container_fragment_new_1.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.json.JSONObject

/**
 * Implements HomeContainerView so the presenter can push site lists, keywords and resource data
 * in. It implements HomeContainerContract so a host can register a callback, which gets
 * onReady(true) partway through onActivityCreated.
 */
class HomeContainerFragmentNewOne : BaseFragment(R.layout.store_home_container_fragment_new_1, false),
    HomeContainerView, HomeContainerContract {

    /**
     * Set only through setCallback; while it is null the onReady call in onActivityCreated is
     * skipped.
     */
    private var callback: HomeContainerContract.Callback? = null
    /**
     * Created in onActivityCreated and set back to null in onDestroyView, so presenter results
     * that arrive outside that window are dropped by the ?. calls instead of touching views.
     */
    private var handler: ContextHandler? = null
    /**
     * Attached and asked for data in onActivityCreated, detached in onDestroyView; its results
     * come back through onSiteListChanged, setHotSearchKeywords, onResourceDataChanged and the
     * preference-loaded listener.
     */
    private val presenter = HomeContainerPresenter()
    /**
     * openSearch reads this to find the page currently on screen; while it is null that lookup
     * yields null and the click analytics block is skipped.
     */
    private var pagerAdapter: BaseFragmentPagerAdapter? = null
    /**
     * Start value for the keyword sent to search; the banner's scroll listener replaces it with
     * the text of each item as it scrolls into view, and tv_search's click passes it to
     * openSearch.
     */
    private var searchKeyword = "邀请函"
    private var eventDisposable: Disposable? = null
    private var purchaseEventDisposable: Disposable? = null
    /**
     * Resolved through the router when the fragment is constructed; the as cast throws if the
     * route yields anything other than a JumpProvider. It supplies the cached resource JSON, the
     * topic text and a feature switch used across this class.
     */
    private val jumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    /**
     * Set to true by each search tap and reset to false 500 ms after every onResume.
     */
    private var searchPending = false
    /**
     * Picks the layout. true shows every site as given and uses the white rounded pager with
     * measured tab sizing. false puts a fixed first tab in front, keeps only sites of type 7 or 8
     * and uses flat grey backgrounds.
     */
    private var useDefaultSites = true
    private var fragments: MutableList<BaseFragment> = mutableListOf()
    //行业选择埋点
    var channelAreaInstId: String = ""
    /**
     * Assigned when the search box show event is built in onActivityCreated, then reused by
     * openSearch so the show and click records share one instance id.
     */
    var searchBoxInstId: String? = ""
    /**
     * Both ids are filled by trackRoleEntranceShow and read again by trackRoleEntranceClick; a
     * click that comes before any show logs empty strings.
     */
    private var roleEntranceInstId: String = ""
    private var roleEntranceEventId: String = ""
    //点击查看需要权限弹窗
    private fun checkLoginOrRedirect(): Boolean {
        return if (isUserLoggedIn()) {
            true
        } else {
            LoginProvider.openLogin(
                requireActivity(),
                "个人中心"
            )
            false
        }
    }

    // 统一获取登录状态的方法
    private fun isUserLoggedIn(): Boolean =
        DefaultUserRepo.getInstance().isLogin

    /**
     * Generates a fresh instance id and event id on every call and keeps them in fields, so that
     * the later click event for the same button carries matching ids.
     */
    private fun trackRoleEntranceShow() {
        roleEntranceInstId = LogIdProvider.getInstance().newInstId("role_entrance_btn")
        roleEntranceEventId = LogIdProvider.getInstance().newEventId("role_entrance_btn")
        val map = mutableMapOf<String, String?>()
        map.put("event_type", "show")
        map.put("page_type", "home")
        map.put("page_id", "")
        map.put("parent_type", "home")
        map.put("parent_id", "")
        map.put("object_type", "role_entrance_btn")
        map.put("object_id", "")
        map.put("object_order", "0")
        map.put("object_inst_id", roleEntranceInstId)
        map.put("event_id", roleEntranceEventId)
        map.put("page_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
        map.put("parent_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
        MakaLogManagerNew.logNew(map)
    }

    /**
     * Logs with the ids from the most recent show, then records this button in RefTracker so the
     * next page_view can list it as its referrer.
     */
    private fun trackRoleEntranceClick() {
        val map = mutableMapOf<String, String?>()
        map.put("event_type", "click")
        map.put("page_type", "home")
        map.put("page_id", "")

        map.put("parent_type", "home")
        map.put("parent_id", "")

        map.put("object_type", "role_entrance_btn")
        map.put("object_id", "")
        map.put("object_order", "0")
        map.put("object_inst_id", roleEntranceInstId)
        map.put("event_id", roleEntranceEventId)
        map.put("page_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
        map.put("parent_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
        MakaLogManagerNew.logNew(map)

        // 更新 RefTracker 为当前点击的角色入口
        RefTracker.setPageType("home")
        RefTracker.setPageId("")
        RefTracker.setObjectId("")
        RefTracker.setObjectType("role_entrance_btn")
        RefTracker.setObjectInstId(roleEntranceInstId)
        RefTracker.setPageInstId(LogIdProvider.getInstance().getPageInstId("home"))
        RefTracker.setEventId(roleEntranceEventId)
    }

    /**
     * Acts only when useDefaultSites is false. loadString hands its result to the lambda; a null
     * or empty string puts the select_preference resource text into tv_topic, anything else is
     * shown as is. tv_topic?. lets the callback land after the view is gone.
     */
    private fun setPreference() {
        if (!useDefaultSites) {
            jumpProvider.loadString { s ->
                tv_topic?.text = if (s.isNullOrEmpty()) {
                    getString(R.string.select_preference)
                } else {
                    s
                }
            }
        }
    }

    /**
     * Shows an overlay guide that highlights tv_preference. Auto-dismiss is off, so only the
     * component's click listener closes it. Choice 1 marks both homeGuide_2 and homeGuide_3 as
     * done; any other choice marks homeGuide_2 and posts PreferenceGuideEvent.
     */
    private fun showPreferenceGuide() {
        // Declared before the listener so the listener can dismiss the guide; it stays null until
        // createGuide returns.
        var controller: Guide? = null
        //设置偏好
        val builder = GuideBuilder()
        builder.setTargetView(tv_preference).setAlpha(150).setHighTargetCorner(8).setHighTargetPadding(10)
        val component = HomeGuideComponentTwo()
        component.setClickListener(object : HomeGuideComponentTwo.ComponentTwoClickListener {
            override fun onClick(index: Int) {
                controller?.dismiss()
                LocalStore.putBoolean(requireContext(), "homeGuide_2", true)
                if (index == 1) {
                    LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                } else {
                    RxEventBus.getInstance().post(PreferenceGuideEvent())
                }
            }
        })
        builder.addComponent(component).setAutoDismiss(false)
        controller = builder.createGuide()
        controller.show(requireActivity())
    }

    /**
     * Builds the page list with the same filter as initIndicator, so tab index and page index
     * match. With useDefaultSites false, an empty SiteBean stands at index 0 for the fixed first
     * tab. For example, sites of types [7, 3, 8] give three pages: the placeholder, the type 7
     * site and the type 8 site.
     */
    private fun setupChannelPager(it: List<SiteBean>) {
        val list = ArrayList<SiteBean>()

        if (!useDefaultSites) {
            list.add(SiteBean())
            it.forEach { item ->
                if (item.type == 7 || item.type == 8) {
                    list.add(item)
                }
            }
        } else {
            list.addAll(it)
        }

        // Checked after the list is built; a detached fragment has no usable childFragmentManager,
        // so no adapter is set.
        if (!isAdded) return

        viewPager.adapter =
            ChannelFragmentPagerAdapter(childFragmentManager, list, this)
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.offscreenPageLimit = 3
        // Forwards the pager's scroll and selection to indicator_works, which fires the onSelected
        // and onDeselected callbacks below.
        ViewPagerHelper.bind(indicator_works, viewPager)
    }

    /**
     * Builds the tab strip for the given sites: it assigns log ids, logs a show event for the area
     * and for each tab, and installs a CommonNavigator. With useDefaultSites true it also sizes
     * the tabs after layout. Sites passed in are changed in place when their log id fields are
     * set.
     */
    private fun initIndicator(it: List<SiteBean>) {
        //行业选择埋点
        channelAreaInstId = LogIdProvider.getInstance().newInstId("channel_tab_area")
        val channels = ArrayList<SiteBean>()
        if (!useDefaultSites) {
            // Fixed first tab of type 7; its page is the empty SiteBean that setupChannelPager
            // puts at index 0.
            channels.add(SiteBean("home", "推荐", "", "", 7))
            it.forEach { item ->
                if (item.type == 7 || item.type == 8) {
                    channels.add(item)
                }
            }
        } else {
            channels.addAll(it)
        }
        // Every tab gets a new instance id and event id on each rebuild, parented to the area id
        // generated above.
        channels.forEach {
            // 为每个 channel_tab_btn 生成 log_id
            it.object_inst_id = LogIdProvider.getInstance().newInstId("channel_tab_btn")
            it.event_id = LogIdProvider.getInstance().newEventId("channel_tab_btn")
            it.parent_inst_id = channelAreaInstId
            it.page_inst_id = LogIdProvider.getInstance().getPageInstId("home")
        }
        // 埋点: channel_tab_area 显示
        val map = mutableMapOf<String, String?>().apply {
            put("event_type", "show")
            put("page_type", "home")
            put("page_id", "")
            put("parent_type", "home")
            put("parent_id", "")
            put("object_type", "channel_tab_area")
            put("object_id", "channel_tab_area_id")
            put("object_order", "0")
            put("object_inst_id", channelAreaInstId)
            put("event_id", LogIdProvider.getInstance().newEventId("channel_tab_area"))
            put("page_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
            put("parent_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
        }
        MakaLogManagerNew.logNew(map)
        // One show event per tab, with object_order set to its index; for example, the third tab
        // logs order "2".
        channels.forEachIndexed { index, siteBean ->
            // 埋点: channel_tab_btn 显示
            val map = mutableMapOf<String, String?>().apply {
                put("event_type", "show")
                put("page_type", "home")
                put("page_id", "")
                put("parent_type", "channel_tab_area")
                put("parent_id", "channel_tab_area_id")
                put("object_type", "channel_tab_btn")
                put("object_id", channels[index].alias)
                put("object_order", index.toString())
                put("object_inst_id", siteBean.object_inst_id)
                put("event_id", siteBean.event_id)
                put("parent_inst_id", channelAreaInstId)
                put("page_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
            }
            MakaLogManagerNew.logNew(map)

            // Starts a load of each tab's icon, preferring image_active, into a target whose
            // callbacks do nothing, so the result is not shown here.
            val options = RequestOptions()
            options.centerCrop()
            Glide.with(requireActivity())
                .load(
                    if (channels[index].image_active.isNullOrEmpty()) {
                        channels[index].image
                    } else {
                        channels[index].image_active
                    }
                )
                .apply(options)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?,
                    ) {
                    }
                })
        }
        // CommonNavigator draws the tab strip; the adapter below supplies one title view per
        // channel and the underline indicator.
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Inflates item_chanle for each tab. The listener restyles the text and reloads the
            // icon on every selection change, so only the selected tab shows the active image.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = CommonPagerTitleView(context)
                val customView = layoutInflater.inflate(R.layout.item_chanle, null)
                val tvContent = customView.findViewById<TextView>(R.id.tv_content)
                val ivIcon = customView.findViewById<ImageView>(R.id.iv_icon)

                simplePagerTitleView.apply {
                    setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        // Selected tab: bold, full alpha, and image_active if it is non-empty,
                        // else image.
                        override fun onSelected(index: Int, totalCount: Int) {
                            tvContent.apply {
                                isSelected = true
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                alpha = 1f
                            }
                            Glide.with(requireActivity())
                                .`as`(Drawable::class.java)
                                .load(
                                    if (channels[index].image_active.isNullOrEmpty()) {
                                        channels[index].image
                                    } else {
                                        channels[index].image_active
                                    }
                                )
                                .apply(RequestOptions())
                                .into(object : CustomTarget<Drawable>() {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?,
                                    ) {
                                        ivIcon.setImageDrawable(resource)
                                        ivIcon.requestLayout()
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        }

                        // Deselected tab: normal weight, alpha 0.56, and always the plain image.
                        override fun onDeselected(index: Int, totalCount: Int) {
                            tvContent.apply {
                                isSelected = false
                                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                                alpha = 0.56f
                            }

                            Glide.with(requireActivity())
                                .`as`(Drawable::class.java)
                                .load(channels[index].image)
                                .apply(RequestOptions())
                                .into(object : CustomTarget<Drawable>() {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?,
                                    ) {
                                        ivIcon.setImageDrawable(resource)
                                        ivIcon.requestLayout()
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean,
                        ) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean,
                        ) {
                        }
                    })
                    // Sets the starting style before any selection callback fires: index 0 looks
                    // selected, matching the pager's first page.
                    if (index == 0) {
                        tvContent.apply {
                            isSelected = true
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            alpha = 1f
                        }
                    } else {
                        tvContent.apply {
                            isSelected = false
                            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                            alpha = 0.56f
                        }
                    }
                    tvContent.text = channels[index].name
                    // Tags the view with its index, for example "RedView2" for the third tab.
                    customView.tag = "RedView$index"
                    setContentView(customView)
                }
                // Clicks change the pager page only for indexes inside channels.
                simplePagerTitleView.setOnClickListener {
                    if (index < channels.size) {
                        viewPager.currentItem = index
                    }
                }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return channels.size
            }

            // StoreHomeIndicator's lineHeight and vertical padding are read again below to work
            // out the strip's height.
            override fun getIndicator(context: Context): IPagerIndicator {

                val indicator = StoreHomeIndicator(context)
                return indicator
            }
        }

        // Kept invisible while sizing runs. In the default layout it becomes visible at the end of
        // the delayed block; otherwise it is shown at once.
        indicator_works.visibility = View.INVISIBLE
        indicator_works?.navigator = commonNavigator
        if (useDefaultSites) {
            // Waits until the fragment is resumed and then 30 ms more, so indicator_works and the
            // title views have been measured before their sizes are read.
            lifecycleScope.launchWhenResumed {
                commonNavigator.postDelayed({
                    try {
                        // Width available to tabs inside the strip's horizontal padding.
                        val maxWidth =
                            indicator_works.measuredWidth - indicator_works.paddingLeft - indicator_works.paddingRight
                        if (channels.size > 0) {
                            val customView = commonNavigator.getPagerTitleView(0) as CommonPagerTitleView
                            val indicator =
                                commonNavigator.pagerIndicator as StoreHomeIndicator
                            val indicatorHeight =
                                (indicator.lineHeight + indicator.paddingTop + indicator.paddingBottom).toInt()
                            val indicatorItemMaxWidth = customView.measuredWidth
                            val margin = resources.getDimensionPixelOffset(R.dimen.sw_px_16)
                            // Assumes every tab is as wide as the first, with one margin before
                            // each tab and one after the last. For example, 5 tabs of 100 px with
                            // 16 px margins give 5*100 + 4*16 + 16 + 16 = 596 px.
                            val totalMaxWidth =
                                channels.size * indicatorItemMaxWidth + (channels.size - 1) * margin + margin + margin
                            // Too wide to fit: adjust mode off so the strip scrolls. Each tab gets
                            // a left margin and the last one also a right margin.
                            if (maxWidth < totalMaxWidth) {
                                commonNavigator.setAdjustMode(false)
                                for (i in 0..channels.size - 1) {
                                    val view = commonNavigator.getPagerTitleView(i) as CommonPagerTitleView?
                                    if (view != null) {
                                        val lp = view.layoutParams as LinearLayout.LayoutParams
                                        if (i == channels.size - 1) {
                                            lp.setMargins(margin, 0, margin, 0)
                                        } else {
                                            lp.setMargins(margin, 0, 0, 0)
                                        }
                                        view.requestLayout()
                                        val tv = view.findViewById<TextView>(R.id.tv_content)
                                        if (tv != null) {
                                            // tabHeight adds the measured heights of tv_content
                                            // and iv_icon. Root and tab take that height, and the
                                            // strip takes it plus the indicator height. Only the
                                            // last tab's pass requests layout of the strip.
                                            val iconHeight = tv.measuredHeight
                                            val iconWidth =
                                                view.findViewById<ImageView>(R.id.iv_icon).measuredHeight
                                            val tabHeight = iconHeight + iconWidth
                                            val totalHeight = (tabHeight + indicatorHeight)
                                            view.findViewById<ConstraintLayout>(R.id.cl_root)?.layoutParams?.height =
                                                tabHeight
                                            view.layoutParams.height = tabHeight
                                            indicator_works?.layoutParams?.height = totalHeight
                                            if (i == channels.size - 1) {
                                                indicator_works?.requestLayout()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Fits: adjust mode on and each tab's cl_root gets an equal share
                                // of the width, for example 1080 px over 5 tabs gives 216 px each.
                                // Heights are set the same way as in the scrolling case.
                                commonNavigator.setAdjustMode(true)
                                val tabMaxWidth = maxWidth.toFloat() / channels.size
                                for (i in 0..channels.size - 1) {
                                    val view =
                                        commonNavigator.getPagerTitleView(i) as CommonPagerTitleView?
                                    if (view != null) {
                                        view.findViewById<ConstraintLayout>(R.id.cl_root)?.layoutParams?.width =
                                            (tabMaxWidth).toInt()
                                        view.requestLayout()
                                        val tv = view.findViewById<TextView>(R.id.tv_content)
                                        if (tv != null) {
                                            val iconHeight = tv.measuredHeight
                                            val iconWidth =
                                                view.findViewById<ImageView>(R.id.iv_icon).measuredHeight
                                            val tabHeight = iconHeight + iconWidth
                                            val totalHeight = (tabHeight + indicatorHeight)
                                            view.findViewById<ConstraintLayout>(R.id.cl_root)?.layoutParams?.height =
                                                tabHeight
                                            view.layoutParams.height = tabHeight
                                            indicator_works?.layoutParams?.height = totalHeight
                                            if (i == channels.size - 1) {
                                                indicator_works?.requestLayout()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only if nothing above threw; the catch swallows any error,
                        // leaving the strip invisible in that case.
                        indicator_works?.visibility = View.VISIBLE
                    } catch (ignore: Throwable) {
                    }
                }, 30)
            }
        } else {
            indicator_works.visibility = View.VISIBLE
        }
    }

    /**
     * Logs the search tap to EventTracker. If the visible page is a HomeNewChannelFragment, it
     * also logs a top_search_box click against that page and stores it in RefTracker. Then it
     * routes to the search screen with the given keyword.
     */
    private fun openSearch(key: String) {
        val eventObject = JSONObject().apply {
            put("current_page", "首页")
            put("site_id", "home")
            put("site_name", "首页")
        }
        EventTracker.track("search_textbox_click", eventObject, *intArrayOf())
        // Looks up the fragment for the pager's current index; the result is null when
        // pagerAdapter is null or has no page there.
        val fragment = pagerAdapter?.registeredFragments?.get(viewPager.currentItem)

        if (fragment is HomeNewChannelFragment) {
            //上报埋点
            fragment.pageIdAndType.let { provider ->
                val t = provider()

                val map = mutableMapOf<String, String?>()
                map["event_type"] = "click"
                map["page_type"] = t[1]
                map["page_id"] = t[0]
                map["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(t[1])
                map["parent_type"] = "home"
                map["parent_id"] = ""
                map["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId("home") // 使用父页面的 GUID
                map["object_type"] = "top_search_box"
                map["object_id"] = ""
                map["object_inst_id"] = searchBoxInstId
                // One event id is used for both the log record and RefTracker, so the search
                // page's referrer matches this click.
                val eventId = LogIdProvider.getInstance().newEventId("top_search_box")
                map["event_id"] = eventId
                map["object_order"] = "0"
                MakaLogManagerNew.logNew(map)

                // 更新 RefTracker
                RefTracker.setPageType(t[1])
                RefTracker.setPageId(t[0])
                RefTracker.setObjectId("")
                RefTracker.setObjectType("top_search_box")
                RefTracker.setObjectInstId(searchBoxInstId)
                RefTracker.setPageInstId(LogIdProvider.getInstance().getPageInstId(t[1]))
                RefTracker.setEventId(eventId)
            }

        }

        RouterManager.getInstance().build("/search/newSearch")
            .withString("bundle_from", "home")
            .withString("store_category", "")
            .withString("keywords", key)
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

    /**
     * Clears any pending rebuild so only the newest list is applied. Posting defers the rebuild to
     * the handler's turn, and tabs are built before pages.
     */
    override fun onSiteListChanged(siteList: List<SiteBean>) {
        handler?.removeCallbacksAndMessages(null)
        handler?.post {
            initIndicator(siteList)
            setupChannelPager(siteList)
        }
    }

    /**
     * Shows at most three keywords, so five hot keywords show only the first three. Tapping an
     * item opens search with an empty keyword. Scrolling stores the visible item's text, which
     * tv_search then uses.
     */
    override fun setHotSearchKeywords(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {
        val keywords = hotSearchKeywords.map { it.content }
        val list = if (keywords.size > 3) keywords.subList(0, 3) else keywords
        val adapter = SimpleTextBannerAdapter(context, R.layout.store_item_text_banner, list)
        adapter.setOnItemClickListener(object : SimpleTextBannerAdapter.OnItemClickListener {
            override fun onItemClick(text: String?) {
                searchPending = true
                openSearch("")
            }
        })
        banner_search.setOnScrollListener(object : TextBanner.OnScrollListener {
            override fun onScrolled(view: View?) {
                // The view passed in is assumed to be a TextView; anything else throws
                // ClassCastException.
                searchKeyword = (view as TextView).text.toString()
            }

        })
        banner_search.setAdapter(adapter)
    }

    /**
     * A single hint item whose tap opens search with an empty keyword.
     */
    override fun setupSearchBanner() {
        val itemClickAdapter = SimpleTextBannerAdapter(
            context,
            R.layout.store_item_text_banner,
            arrayListOf(getString(R.string.store_search_hint))
        )
        itemClickAdapter.setOnItemClickListener(object : SimpleTextBannerAdapter.OnItemClickListener {
            override fun onItemClick(text: String?) {
                openSearch("")
            }
        })
        banner_search.setAdapter(itemClickAdapter)
    }

    override fun onRefreshComplete() {

    }

    /**
     * Compares the Gson JSON of the new data with the JSON held in jumpProvider.deviceId and
     * returns early when they match, so identical data does not rebuild the tabs. Otherwise it
     * hands the data to jumpProvider and rebuilds from app_navi.
     */
    override fun onResourceDataChanged(data: ResourceData) {
        if (jumpProvider.deviceId == Gson().toJson(data)) {
            return
        }
        handler?.removeCallbacksAndMessages(null)
        handler?.post {
            jumpProvider.dispatchObject(data)
            initIndicator(data.app_navi)
            setupChannelPager(data.app_navi)
        }
    }

    override fun setCallback(callback: HomeContainerContract.Callback?) {
        this.callback = callback
    }

    /**
     * Sets up in a fixed order. The handler is created before the presenter loads, so early
     * results have somewhere to post. Cached resource JSON is parsed to restore tabs at once;
     * ?.let skips this when parsing yields null. Then preferences are loaded, the search box show
     * event is logged, the host is told it is ready, and listeners and subscriptions are
     * installed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        handler = ContextHandler(requireContext())
        presenter.attach(this)
        presenter.loadData()
        Gson().fromJson(jumpProvider.deviceId, ResourceData::class.java)
            ?.let { onSiteListChanged(it.app_navi) }
        presenter.loadPreferenceList(1)

        // 使用 mutableMapOf 简化 Map 的创建
        val map = mutableMapOf<String, String?>().apply {
            put("event_type", "show")
            put("page_type", "home")
            put("page_id", "")
            put("page_inst_id", LogIdProvider.getInstance().getPageInstId("home"))
            put("parent_type", "home") // 父页面类型与当前页面相同
            put("parent_id", "")
            put("parent_inst_id", LogIdProvider.getInstance().getPageInstId("home")) // 使用同一 GUID
            put("object_type", "top_search_box")
            put("object_id", "top_search_box")
            // Assigned inside the apply block before it is put, so the show record and later
            // openSearch clicks share the same id.
            searchBoxInstId = LogIdProvider.getInstance().newInstId("top_search_box")
            put("object_inst_id", searchBoxInstId)
            put("event_id", LogIdProvider.getInstance().newEventId("top_search_box"))
            put("object_order", "0")
        }
        // 发送埋点
        MakaLogManagerNew.logNew(map)
        callback?.onReady(true)
        category.setOnClickListener {
            startActivity(Intent(context, ClassifyActivity::class.java))
        }
        // Each HomeRefreshEvent shows the preference guide overlay again.
        eventDisposable = RxEventBus.getInstance().toObservable(HomeRefreshEvent::class.java)
            .compose(RxSchedulers.applyMainThread())
            .subscribe({
                showPreferenceGuide()
            }) { }
        tv_topic.setOnClickListener {
            if (checkLoginOrRedirect()) {
                RxEventBus.getInstance().post(OpenPreferenceEvent(""))
            }
        }
        //点击设置偏好
        tv_preference.setOnClickListener {
            if (checkLoginOrRedirect()) {
                trackRoleEntranceClick()
                RxEventBus.getInstance().post(OpenPreferenceEvent(""))
            }
        }
        setPreference()
        // Any ToastMessageEvent refreshes the topic text through setPreference.
        RxEventBus.getInstance().toObservable(ToastMessageEvent::class.java)
            .compose(RxSchedulers.applyMainThread())
            .subscribe { toastMessageEvent: ToastMessageEvent? ->
                setPreference()
            }
        //设置偏好选择器 切换时 更新文案
        RxEventBus.getInstance().toObservable(PreferenceSelectEvent::class.java)
            .compose(RxSchedulers.applyMainThread())
            .subscribe({ event ->
                var resTex = "偏好\n设置"
                try {
                    // Splits the name at half its length, rounded down, across two lines; for
                    // example, a 5-character name "ABCDE" becomes "AB\nCDE". Afterwards the
                    // preference list is reloaded so the label stays in sync.
                    val half = (event.preferenceName()?.length ?: 0) / 2
                    val firstHalf = event.preferenceName()?.substring(0, half)
                    val secondHalf = event.preferenceName()?.substring(half)
                    resTex = firstHalf + "\n" + secondHalf
                } catch (err: Throwable) {
                }
                tv_preference.text = resTex

                presenter.loadPreferenceList(1)
            }) { }
        //首页中设置偏好回显
        presenter.setOnPreferenceLoaded { data: PreferenceListEntity? ->
            var resTex = "偏好\n设置"
            try {
                for (item in data?.list ?: emptyList()) {
                    if (item.ifSelect == 1) {
                        val name = item.name
                        val half = name!!.length / 2
                        val firstHalf = name.substring(0, half)
                        val secondHalf = name.substring(half)
                        resTex = firstHalf + "\n" + secondHalf
                        break
                    }
                }
            } catch (err: Throwable) {
            }
            tv_preference?.text = resTex
        }
        // Holds the banner fragment from the last SuspendAdvEvent, so a newer event removes it
        // before adding its replacement.
        var fragment: PurchaseVipBottomFragment? = null
        eventDisposable = RxEventBus
            .getInstance()
            .toObservable(SuspendAdvEvent::class.java)
            .compose(RxSchedulers.applyMainThread())
            .subscribe({ adv: SuspendAdvEvent ->
                if (System.currentTimeMillis() >= adv.suspendAdv().start_time!! * 1000 && System.currentTimeMillis() < adv.suspendAdv().end_time!! * 1000) {
                    // With the bottom limit off, the stored end time is reset to 0 and the banner
                    // shown. With it on, the banner shows only while the stored end time has not
                    // yet passed.
                    if (!AppConfig.isBottomLimitEnabled()) {
                        SPUtils.getInstance().put("bottom_limit_end_time", 0L)
                        fl_purchase_vip.visibility = View.VISIBLE
                    } else {
                        val hasTime = SPUtils.getInstance()
                            .getLong("bottom_limit_end_time") - System.currentTimeMillis()
                        if (hasTime >= 0) {
                            fl_purchase_vip.visibility = View.VISIBLE
                        } else {
                            fl_purchase_vip.visibility = View.GONE
                        }
                    }
                    // A limiting_time countdown is hidden when config asks for it, overriding the
                    // visibility chosen above. The fragment is still added below.
                    if ("limiting_time" == adv.suspendAdv()?.countdown_type && AppConfig.isLimitingTimeHidden()) {
                        fl_purchase_vip.visibility = View.GONE
                    }
                    fragment?.let {
                        childFragmentManager.beginTransaction().remove(it)
                            .commitAllowingStateLoss()
                    }
                    fragment =
                        PurchaseVipBottomFragment.newInstance(adv.suspendAdv())
                    childFragmentManager.beginTransaction()
                        .add(R.id.fl_purchase_vip, fragment!!)
                        .commitAllowingStateLoss()
                } else {
                    fl_purchase_vip.visibility = View.GONE
                }

            }) { }
        // Any close event from the banner hides its container; the child fragment itself is left
        // in place.
        purchaseEventDisposable = RxEventBus
            .getInstance()
            .toObservable(PurchaseVipCloseEvent::class.java)
            .compose(RxSchedulers.applyMainThread())
            .subscribe({ event: PurchaseVipCloseEvent ->
                fl_purchase_vip.visibility = View.GONE
            }) { }
        tv_search.setOnClickListener {
            searchPending = true
            openSearch(searchKeyword)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Removes pending posts and drops the handler before the view goes, so no queued rebuild runs
     * against destroyed views. It then detaches the presenter and disposes eventDisposable.
     */
    override fun onDestroyView() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        presenter.detach()
        eventDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Auto scroll runs only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        banner_search.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        // searchPending returns to false 500 ms after each resume.
        banner_search.postDelayed({
            searchPending = false
        }, 500)
        banner_search.startAutoScroll()
    }

    fun setCategoryVisibility(visibility: Int) {
        category.visibility = visibility
    }

    /**
     * Pads the top by the status bar height, or by 0 without a context. After 10 ms it applies the
     * layout chosen by useDefaultSites and logs a site_channel page_view. Any exception in that
     * block is swallowed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_padding.layoutParams.height = context?.let {
            ScreenUtils.getStatusBarHeight(it)
        } ?: 0
        root.postDelayed({
            try {
                if (useDefaultSites) {
                    view_padding.setBackgroundColor(Color.TRANSPARENT)
                    ll_top_container_bottom_bg.visibility = View.VISIBLE
                    ll_top_container_bottom_bg_line.visibility = View.VISIBLE
                    viewPager.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_white_radius_10))
                    tv_topic.visibility = View.GONE
                    tv_preference.visibility = View.VISIBLE
                    // 埋点：role_entrance_btn 显示
                    trackRoleEntranceShow()
                } else {
                    ll_top_container_line.visibility = View.VISIBLE
                    view_padding.setBackgroundColor(Color.parseColor("#F7F8FA"))
                    (root.parent as ViewGroup)
                        .setBackgroundColor(Color.parseColor("#F1F3F5"))
                    viewPager.setBackgroundDrawable(null)
                    viewPager.setPadding(0, 0, 0, 0)

                    val margins = indicator_works.layoutParams as LinearLayout.LayoutParams
                    margins.setMargins(
                        indicator_works.marginLeft,
                        indicator_works.marginTop,
                        indicator_works.marginRight,
                        resources.getDimensionPixelOffset(R.dimen.sw_px_4)
                    )
                    ScreenUtils.applyStatusBarStyle(requireActivity(), true, true)
                }

                MakaLogManagerNew.logNew(mutableMapOf<String, String?>().apply {
                    put("event_type", "page_view")
                    put("page_type", "site_channel")
                    put("page_id", "")
                    // 引用参数
                    put("ref_page_type", "")
                    put("ref_page_id", "")
                    put("ref_object_type", "")
                    put("ref_object_id", "")
                    // 生成 GUID 和 event_id
                    put("page_inst_id", LogIdProvider.getInstance().newPageInstId("site_channel"))
                    put("pageview_event_id", LogIdProvider.getInstance().newEventId("pageview"))
                    // 从单例中获取当前值
                    put("ref_page_inst_id", RefTracker.currentPageInstId())
                    put("ref_object_inst_id", RefTracker.currentObjectInstId())
                    put("ref_event_id", RefTracker.currentEventId())
                })
            } catch (ignore: Throwable) {

            }
        }, 10)


    }

    /**
     * When the jumpProvider feature is on, the name is cut to at most four characters on two
     * lines: "ABCDEF" gives "AB\nCD", "ABC" gives "AB\nC", a single character stays as is, and
     * empty gives the default two-line label. Otherwise it falls back in order: the given name,
     * the stored preference_name, industryName, and finally the default one-line label.
     */
    fun updatePreferenceName(templatePreferName: String, industryName: String) {
        if (jumpProvider.isFeatureEnabled()) {
            val length = templatePreferName.length
            tv_preference?.text = if (templatePreferName.isEmpty()) {
                "偏好\n设置"
            } else if (templatePreferName.length >= 2) {
                templatePreferName.substring(0, 2) + "\n" +
                    templatePreferName.substring(2, if (length > 4) 4 else length)
            } else {
                templatePreferName
            }
        } else if (templatePreferName.isNotEmpty()) {
            tv_preference?.text = templatePreferName
        } else {
            val preferenceName = SPUtils.getInstance().getString("preference_name", "")
            if (!preferenceName.isNullOrEmpty()) {
                tv_preference?.text = preferenceName
            } else {
                tv_preference?.text = if (industryName.isEmpty()) "偏好设置" else industryName
            }
        }
    }

    override fun onCategorySelected(categoryAlias: String) {
    }

    companion object Factory {

        fun newInstance(): HomeContainerFragmentNewOne {
            return HomeContainerFragmentNewOne()
        }
    }

    /**
     * Applies the same time window and visibility rules as the SuspendAdvEvent handler, then adds
     * a new banner fragment without removing any fragment already in fl_purchase_vip.
     */
    fun showPurchaseVipBanner(it: SuspendAdv) {
        if (System.currentTimeMillis() >= it.start_time!! * 1000 && System.currentTimeMillis() < it.end_time!! * 1000) {
            if (!AppConfig.isBottomLimitEnabled()) {
                SPUtils.getInstance().put("bottom_limit_end_time", 0L)
                fl_purchase_vip.visibility = View.VISIBLE
            } else {
                val hasTime = SPUtils.getInstance().getLong("bottom_limit_end_time") - System.currentTimeMillis()
                if (hasTime >= 0) {
                    fl_purchase_vip.visibility = View.VISIBLE
                } else {
                    fl_purchase_vip.visibility = View.GONE
                }
            }
            if ("limiting_time" == it.countdown_type && AppConfig.isLimitingTimeHidden()) {
                fl_purchase_vip.visibility = View.GONE
            }
            val fragment = PurchaseVipBottomFragment.newInstance(it)
            childFragmentManager.beginTransaction()
                .add(R.id.fl_purchase_vip, fragment!!)
                .commitAllowingStateLoss()
        } else {
            fl_purchase_vip.visibility = View.GONE
        }
    }
}
