package com.garlanex.store.ui.home

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.common.base.AppConfig
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.log.EventTracker
import com.common.base.utils.ACache
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.SuspendAdv
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.ui.dialog.DialogWechatDiversion
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import com.garlanex.store.view.MySwipeRefreshLayout
import kotlin.jvm.functions.Function0

/**
 * Fragment for one home or channel page. It keeps the loaded resource lists for exposure logging,
 * the site list, and the purchase or login bottom area.
 */
class HomeNewChannelFragment : BaseFragment(), HomeChannelView {

    private var bannerLoaded = false
    private var banners: List<NewBanner>? = null
    private var lastPosition: Int = 0
    private var loadDisposable2: io.reactivex.disposables.b? = null
    private var floorFragment:FloorNewFragment? = null
    private var floorLoaded = false
    private var hasSiteData = false
    private var containerFragment: HomeContainerFragmentNewOne? = null
    private var activityConfig: HomeActivityConfigInfo? = null
    private var newVipFragment: PurchaseVipBottomFragment? = null
    private var resourceData: ResourceData? = null
    private var purchaseVipFragment: PurchaseVipBottomFragment? = null
    private var disposable: io.reactivex.disposables.b? = null
    private var templateName: String? = null
    private var industryName: String? = null
    private var tabIndex = 0
    private var allContents = ArrayList<ResourceDataCotnent>()
    private var pageId: String = ""
    private var iconItems: ArrayList<ResourceDataCotnent>? = arrayListOf()
    private var activityCards: ArrayList<ResourceDataCotnent>? = arrayListOf()
    private var siteList: ArrayList<SiteBean>? = arrayListOf()
    private var channelId: String = ""
    private var channelType: String = "channel"
    private val presenter: ChannelPresenter = ChannelPresenter()

    private val pageIdAndType: Function0<Array<String>>
    private var firstLoad = false
    private val maxItemCount: Int
    private var listPosition = 0
    private var mainHandler: Handler? = null

    private var industryName2: String? = null
    private var pageIndex = 0

    fun isBannerLoaded(): Boolean {
        return bannerLoaded
    }

    fun isFloorLoaded(): Boolean {
        return floorLoaded
    }

    /**
     * This sets pageId, which picks home or channel logging. It does not set channelId.
     */
    fun setChannelSite(channelId: String) {
        this.pageId = channelId
    }

    /**
     * An empty pageId means the home page. Any other value is logged as a channel site with pageId
     * as the page id. Each item's list index is sent as its order, starting at 0.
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

    override fun showWechatDiversionDialog(tag: String) {
        // childFragmentManager cannot show a dialog while the fragment is not attached.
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

    /**
     * This sets the same field as setContainerFragment but also accepts null.
     */
    fun setContainer(container: HomeContainerFragmentNewOne?) {
        containerFragment = container
    }

    fun updateFloorSiteInfo(siteInfo: SiteInfo) {
        floorFragment?.updateSiteInfo(siteInfo)
    }


    private fun animateScrollItem(view: View) {
        // Animates only when the recorded offset equals the view's x. For example, width 200,
        // maxItemCount 1080 and right 1000 give a shift of 100 + 80 = 180.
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
     * Precondition: when app_irreg_card is present, index must be within it, or get throws. If
     * resourceData or the list is null, object_inst_id is logged as null.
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

        // A fresh instance id is written onto the card first, then read back, so the logged id and
        // the one stored on the card are the same.
        resourceData?.app_irreg_card?.get(index)
            ?.apply { object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("app_irreg_card") }
        map["object_inst_id"] =
            resourceData?.app_irreg_card?.get(index)?.object_inst_id

        map["event_id"] = LogIdProvider.InstanceIdHelper.getInstance().getEventId("app_irreg_card")
        // The page and parent instance ids both come from "site_channel", matching the fixed
        // parent_type and parent_id above.
        map["page_inst_id"] =
            LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("site_channel")
        map["parent_inst_id"] =
            LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("site_channel")
        MakaLogManagerNew.logNew(map)
    }



    fun setVipFragment(fragment: PurchaseVipBottomFragment?) {
        purchaseVipFragment = fragment
    }

    fun setLoadDisposable(disposable: io.reactivex.disposables.b?) {
        loadDisposable2 = disposable
    }

    /**
     * Shows the bottom purchase fragment only while the ad is active. Outside that window the
     * login area is shown and no fragment is added.
     */
    private fun showSuspendAdv(advInfo: SuspendAdv) {

        val curTime = System.currentTimeMillis()

        // start_time and end_time are given in seconds
        if (curTime >= advInfo.start_time!! * 1000 && curTime < advInfo.end_time!! * 1000) {
            requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.GONE
            // For limiting_time, when login should be shown, the login area wins. The purchase
            // fragment is still swapped into its hidden container below.
            if ("limiting_time" == advInfo.countdown_type&&AppConfig.shouldShowLogin()){
                requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_login).visibility = View.VISIBLE
            return
        }

        // The previous fragment is removed before the new one is added, so fl_purchase_vip never
        // holds two. commitAllowingStateLoss lets this run after state is saved, but that change
        // may be lost on restore.
        if (purchaseVipFragment != null) {
            childFragmentManager.beginTransaction().remove(purchaseVipFragment!!)
                .commitAllowingStateLoss()
        }

        newVipFragment = PurchaseVipBottomFragment.newInstance(advInfo)

        childFragmentManager.beginTransaction().add(R.id.fl_purchase_vip, newVipFragment!!)
            .commitAllowingStateLoss()

        // Kept so the next call can remove this instance.
        purchaseVipFragment = newVipFragment

    }


    /**
     * The toast appears only on success, but the jump always runs after 500 ms. industryName2 is
     * cleared after the jump.
     */
    override fun onClaimSuccess(msg: String, isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.showShort("领取成功")
        }
        Handler().postDelayed({
            getJumpProvider(this).jump(
                requireContext(),
                true,
                "home",
                getPageSource(this),
                null, null
            )
            industryName2 = ""
        }, 500)
    }

    override fun onVerifyResult(success: Boolean, code: String) {
        // The code is stored before branching, so it is still held when a later claim callback
        // arrives.
        industryName2 = code
        if (success) {
            presenter.requestByCode(code)
        } else {
            createJumpProvider().jump(
                requireContext(),
                true,
                "",
                code,
                null, null
            )
        }
    }

    override fun onHomeLoaded(homeModel: HomeModel) {
        showContent()
        // Pull-to-refresh is re-enabled only when there is no site data. The refreshing spinner is
        // always stopped.
        if (!hasSiteData) {
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        }
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    override fun onSiteListLoaded(siteList: List<SiteBean>, page: Int) {
        showContent()
        if (!hasSiteData) {
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        }
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        // The full list is cached, but only type-3 sites are kept in memory. The old entries are
        // cleared so a reload does not duplicate them. If siteList is null, nothing is kept.
        this.siteList?.clear()
        ACache.get(context, ACache.CacheType.INNER_CACHE)
            .put("home_site_list", siteList)
        for (site in siteList) {
            if (site.type == 3) {
                this.siteList?.add(site)
            }
        }

        // First-screen items are reported only for page 0, not for later pages.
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

            // The same lists are reused for the site event. They are cleared so icon entries do
            // not leak into it.
            idList.clear()
            list.clear()

            this.siteList?.forEach {
                // Null names and aliases become empty strings, so both lists keep the same length
                // and order.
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


}
