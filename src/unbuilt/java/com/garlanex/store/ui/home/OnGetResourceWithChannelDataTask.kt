/*
 * Applies one ResourceData result to a HomeNewChannelFragment's views and lists in one pass run by
 * invoke. It resets the refresh and card state, then fills the fragment's top, bottom and
 * middle-banner lists from fields chosen by whether channelSite is empty and whether hasScrolled
 * is set, tagging items with ids from LogIdProvider. The fragment's ready hooks run in a fixed
 * order: top, bottom, home (only when not scrolled), then all contents. It then builds the
 * vertical and top banners and calls onChannelDataLoaded at most once. Any exception stops the
 * remaining steps and is only printed.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.VerticalBannerView
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.view.MySwipeRefreshLayout

/**
 * Holds one fragment and one result; calling the instance as a function with () runs invoke.
 */
internal class OnGetResourceWithChannelDataTask(
    private val fragment: HomeNewChannelFragment,
    private val resourceData: ResourceData?
) {
    /**
     * Returns null when the fragment has no view yet or any more; the callers apply !! to it, so a
     * missing view throws and runCatching ends the pass at that step.
     */
    private fun <T : View> find(id: Int): T? = fragment.view?.findViewById(id)

    operator fun invoke() {
        // Everything below shares this one runCatching, so an exception at any step skips all
        // later steps, including the final onChannelDataLoaded call.
        runCatching {
            find<CardView>(R.id.cv_stagger_container)!!.visibility = View.GONE
            find<CardView>(R.id.cv_activity_card_container)!!.visibility = View.GONE
            val message = "onGetResourceWithChannelData:${fragment.channelSite}"
            // Pull-to-refresh is re-enabled only when the fragment allows it, but the spinner is
            // stopped either way.
            if (!fragment.isRefreshDisabled) {
                find<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isEnabled = true
            }
            find<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing = false
            fragment.showContent()
            // Both lists are cleared before refilling, so running this twice with the same data
            // does not duplicate entries.
            fragment.topContents?.clear()
            fragment.bottomContents?.clear()
            fragment.resourceData = resourceData
            // An empty or null channelSite selects the home page fields; otherwise the channel
            // fields are used.
            if (fragment.channelSite.isNullOrEmpty()) {
                if (!resourceData?.app_home_icon.isNullOrEmpty()) {
                    fragment.topContents?.addAll(resourceData?.app_home_icon!!)
                    fragment.resourceData?.apply {
                        // The navi_area ids are set only when icons exist, so an empty icon list
                        // leaves the previous ids on the stored resourceData.
                        navi_area_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("navi_area")
                        navi_area_event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("navi_area")
                    }
                    // Every top item gets its own instance id under the same navi_btn key.
                    fragment.topContents?.forEach {
                        it.object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("navi_btn")
                        it.event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("navi_btn")
                    }
                }
            } else {
                if (resourceData?.channel_icon != null) {
                    fragment.resourceData?.apply {
                        navi_area_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("navi_area")
                        navi_area_event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("navi_area")
                    }
                    if (resourceData?.channel_icon != null) {
                        fragment.topContents?.addAll(resourceData?.channel_icon!!)
                    }
                    fragment.topContents?.forEach {
                        it.object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("navi_btn")
                        it.event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("navi_btn")
                    }
                }
            }
            fragment.onTopContentsReady()
            // hasScrolled picks the bottom source: true takes channel_card and false takes
            // app_home_v2_top; a null source leaves bottomContents empty.
            if (fragment.hasScrolled) {
                if (resourceData?.channel_card != null) {
                    fragment.bottomContents?.addAll(resourceData?.channel_card!!)
                }
            } else {
                if (resourceData?.app_home_v2_top != null) {
                    fragment.bottomContents?.addAll(resourceData?.app_home_v2_top!!)
                }
            }
            fragment.onBottomContentsReady()
            if (!fragment.hasScrolled) {
                fragment.onHomeContentsReady()
            }
            fragment.onContentsReady()
            // From this point resourceData must be non-null, or the exception ends the pass. For
            // the home page the source is channel_app_home_v2 if scrolled, else app_home_v2. For a
            // channel, channel_mid_banner is used when non-empty; otherwise channel_app_home_v2 is
            // used only if scrolled. Any other case leaves the list empty and hides the banner
            // below.
            if (fragment.channelSite.isNullOrEmpty()) {
                fragment.F1_COLLECTION?.clear()
                if (fragment.hasScrolled) {
                    if (!resourceData!!.channel_app_home_v2.isNullOrEmpty()) {
                        fragment.F1_COLLECTION?.addAll(resourceData!!.channel_app_home_v2)
                    }
                } else {
                    if (!resourceData!!.app_home_v2.isNullOrEmpty()) {
                        fragment.F1_COLLECTION?.addAll(resourceData!!.app_home_v2)
                    }
                }
            } else {
                fragment.F1_COLLECTION?.clear()
                if (!resourceData!!.channel_mid_banner.isNullOrEmpty()) {
                    fragment.F1_COLLECTION?.addAll(resourceData!!.channel_mid_banner)
                } else if (fragment.hasScrolled) {
                    if (!resourceData!!.channel_app_home_v2.isNullOrEmpty()) {
                        fragment.F1_COLLECTION?.addAll(resourceData!!.channel_app_home_v2)
                    }
                }
            }

            // The flag is local to this call, so each pass gets its own once-only guard for
            // onChannelDataLoaded.
            var nextCalled = false
            val next = {
                if (!nextCalled) {
                    nextCalled = true
                    fragment.onChannelDataLoaded()
                }
            }
            //中部竖向轮播
            if (fragment.F1_COLLECTION != null && fragment.F1_COLLECTION?.size!! > 0) {
                // The banner is stopped before it gets a new adapter and restarted afterwards.
                find<VerticalBannerView>(R.id.vertical_banner)!!.stop()
                find<CardView>(R.id.cardview)!!.visibility = View.VISIBLE
                find<VerticalBannerView>(R.id.vertical_banner)!!.visibility = View.INVISIBLE
                val adapter = MiddleVerticalBannerRecyclerAdapter(fragment.requireContext(), fragment.F1_COLLECTION)
                if (fragment.channelSite.isNullOrEmpty()) {
                    adapter.setLogParams("site_channel", "")
                    fragment.F1_COLLECTION?.forEachIndexed { index, cotnent ->
                        MakaLogEventBean(
                            "show", "resource", "app_home_v2", index.toString(), "home", "home",
                            "url", cotnent.click_content, resource_id = cotnent.resource_id
                        )
                        // Each item gets a parent id under site_channel plus its own instance and
                        // event ids keyed by its resource_id.
                        cotnent.parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getParentInstId("site_channel")
                        cotnent.object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId(cotnent.resource_id)
                        cotnent.event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId(cotnent.resource_id)
                        // position_name is the item's index as text, so the third item gets "2".
                        cotnent.position_name = index.toString()
                    }
                } else {
                    // Channel items get the same ids as home items; only the log params and the
                    // event fields differ.
                    fragment.F1_COLLECTION?.forEachIndexed { index, cotnent ->
                        adapter.setLogParams("site_channel", fragment.channelSite)
                        MakaLogEventBean(
                            "show", "resource", "channel_mid_banner", index.toString(), "site", fragment.channelSite,
                            "url", cotnent.click_content, resource_id = cotnent.resource_id
                        )
                        cotnent.parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getParentInstId("site_channel")
                        cotnent.object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId(cotnent.resource_id)
                        cotnent.event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId(cotnent.resource_id)
                        cotnent.position_name = index.toString()
                    }
                }
                // Clicks on a middle banner item are passed to the fragment with the clicked item.
                adapter.setOnItemClickListener { fragment.onMiddleBannerClick(it) }
                find<VerticalBannerView>(R.id.vertical_banner)!!.setAdapter(adapter)
                find<VerticalBannerView>(R.id.vertical_banner)!!.start()
                // next fires 1500 ms after the vertical banner starts. Whichever call to next comes
                // first runs onChannelDataLoaded, and later calls do nothing.
                find<VerticalBannerView>(R.id.vertical_banner)!!.postDelayed({ next() }, 1500L)
                val margins = "${(find<CardView>(R.id.cardview)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0}  ${find<CardView>(R.id.cardview)!!.paddingBottom}"
            } else {
                // With no middle items, both the card and the banner are GONE, so they take no
                // layout space.
                find<CardView>(R.id.cardview)!!.visibility = View.GONE
                find<VerticalBannerView>(R.id.vertical_banner)!!.visibility = View.GONE
            }
            //顶部轮播图
            val topBanners: List<ResourceDataCotnent>? = if (!fragment.channelSite.isNullOrEmpty()) {
                resourceData?.channel_top_banner
            } else {
                resourceData?.app_home_v1
            }
            val bannerList = mutableListOf<NewBanner>()
            topBanners?.forEach { cotnent ->
                val banner = NewBanner()
                banner.click_content = cotnent.click_content
                banner.click_type = cotnent.click_type
                banner.resource_id = cotnent.resource_id
                banner.image_url = cotnent.image
                banner.width = cotnent.file_width
                banner.height = cotnent.file_height
                // Every banner gets an instance id under the same banner key and the site_channel
                // parent id.
                banner.object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getInstId("banner")
                banner.event_id = LogIdProvider.InstanceIdHelper.getInstance().getEventId("banner")
                banner.parent_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getParentInstId("site_channel")
                bannerList.add(banner)
            }
            fragment.topBanners = bannerList
            // The activity config is replaced with a fresh default instance on every pass.
            fragment.activityConfigInfo = HomeActivityConfigInfo()
            if (!fragment.hasScrolled) {
                // The cast throws if the parent is not a LinearLayout; this inner runCatching
                // keeps that from skipping the steps after it.
                runCatching {
                    (find<View>(R.id.view_top_radius)?.parent as LinearLayout?)?.post { fragment.onTopRadiusReady() }
                }
            }
            // getFloatData is posted only while isLoading is false, and this code only ever sets
            // it to true, so later passes skip it.
            if (!fragment.isLoading) {
                find<RecyclerView>(R.id.card_recyclerview)?.post { fragment.getFloatData() }
                fragment.isLoading = true
            }
            // && binds tighter than ||, so this reads (channel site set and channelType not 0) or
            // pageType is "topic". For example, the home page with pageType "topic" finishes at
            // once, while a channel with channelType 0 waits for the extra-data request.
            if (!fragment.channelSite.isNullOrEmpty() && fragment.channelType != 0 || fragment.pageType == "topic") {
                next()
                return
            }
            // onChannelDataLoaded runs when the request callback or the banner delay calls next,
            // whichever comes first.
            fragment.presenter?.requestExtraData("", "") { next() }
        }.onFailure { it.printStackTrace() }
    }
}
