package com.garlanex.store.ui.home

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.adapter.GoldResourceBannerAdapter
import com.garlanex.store.view.ShoppingMallFloatView
import com.youth.banner.Banner

class HomeNewChannelFragment : BaseFragment(), HomeChannelPage {
    private var iconItems: ArrayList<ResourceDataCotnent>? = ArrayList()
    private var resourceData: ResourceData? = null
    private var bannerAdapter: GoldResourceBannerAdapter? = null
    private var templateName: String? = null
    private var industryName: String? = null
    private var resourceGroups: ArrayList<List<ResourceDataCotnent>>? = ArrayList()
    private val maxItemCount = 0
    private var pageId: String? = ""
    private var pageIndex = 0


    /**
     * Hides the navigator and its card when there are no icons. Otherwise it rebuilds the adapter,
     * fixes the banner on its single page with looping and swiping off, and logs show events.
     */
    private fun updateNavigator() {
        // Clearing first keeps repeated calls from stacking old groups in front of the new one.
        resourceGroups?.clear()
        if (iconItems.isNullOrEmpty()) {
            (`_$_findCachedViewById`(R.id.gold_grid_navigator) as Banner<*, *>).visibility = View.GONE
            (`_$_findCachedViewById`(R.id.gold_grid_navigator_container) as CardView).visibility =
                View.GONE
        } else {
            (`_$_findCachedViewById`(R.id.gold_grid_navigator) as Banner<*, *>).visibility = View.VISIBLE
            (`_$_findCachedViewById`(R.id.gold_grid_navigator_container) as CardView).visibility =
                View.VISIBLE
            // Caps the value passed to the adapter at 5: 3 icons give 3, 8 icons give 5.
            pageIndex = if (iconItems!!.size < 5) {
                iconItems!!.size
            } else 5

            // All icons go into a single group, so the banner has exactly one page, whatever the
            // icon count.
            resourceGroups?.add(iconItems!!)

            bannerAdapter = GoldResourceBannerAdapter(
                requireContext(), resourceGroups!!,
                resourceData?.getNavi_area_inst_id(),
                pageIndex
            )
            // An empty pageId means the home page. Otherwise the adapter is tagged with the site
            // page id.
            if (pageId.isNullOrEmpty()) {
                bannerAdapter?.updatePage("home", "home")
            } else {
                bannerAdapter?.updatePage("site", pageId!!)
            }

            (`_$_findCachedViewById`(R.id.gold_grid_navigator) as Banner<List<ResourceDataCotnent>, GoldResourceBannerAdapter>)
                .setAdapter(bannerAdapter)
            (`_$_findCachedViewById`(R.id.gold_grid_navigator) as Banner<*, *>).isAutoLoop(false)
            (`_$_findCachedViewById`(R.id.gold_grid_navigator) as Banner<*, *>).getViewPager2()
                .setUserInputEnabled(false);

            // One show event per icon, with object_order holding its position in iconItems.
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
                        obj.getClick_content(),
                        resource_id = obj.getResource_id()
                    )
                    // Inside this branch pageId is null or empty, so page_type is always
                    // "site_channel" and page_id is "".
                    MakaLogManagerNew.logNew(mutableMapOf(
                        "event_type" to "show",
                        "page_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "page_id" to (pageId ?: ""),
                        "parent_type" to "navi_area",
                        "parent_id" to "app_home_icon",
                        "object_type" to "navi_btn",
                        "object_id" to obj.getResource_id(),
                        "object_order" to index.toString(),
                        "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId(if (pageId.isNullOrEmpty()) "site_channel" else "site_topic"),
                        "object_inst_id" to obj.getObject_inst_id(),
                        "parent_inst_id" to resourceData?.getNavi_area_inst_id(),
                        "event_id" to obj.getEvent_id(),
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
                        obj.getClick_content(),
                        resource_id = obj.getResource_id()
                    )
                    // Here pageId is non-empty, so page_type is "site_topic" and page_id is
                    // pageId. Only parent_id ("channel_icon") differs from the home branch's
                    // per-icon fields.
                    MakaLogManagerNew.logNew(mutableMapOf(
                        "event_type" to "show",
                        "page_type" to if (pageId.isNullOrEmpty()) "site_channel" else "site_topic",
                        "page_id" to (pageId ?: ""),
                        "parent_type" to "navi_area",
                        "parent_id" to "channel_icon",
                        "object_type" to "navi_btn",
                        "object_id" to obj.getResource_id(),
                        "object_order" to index.toString(),
                        "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstId(if (pageId.isNullOrEmpty()) "site_channel" else "site_topic"),
                        "object_inst_id" to obj.getObject_inst_id(),
                        "parent_inst_id" to resourceData?.getNavi_area_inst_id(),
                        "event_id" to obj.getEvent_id(),
                    ))
                }
            }


            if (iconItems?.size ?: 0 > 0) {
                // One area-level show event in addition to the per-icon events. object_id stays
                // "app_home_icon" even on site pages, and parent_inst_id always uses the
                // "site_channel" instance id.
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
                        "object_inst_id" to resourceData?.getNavi_area_inst_id(),
                        "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance()
                            .getInstId("site_channel"),
                        "event_id" to resourceData?.getNavi_area_event_id(),
                    )
                )
            }
        }
    }

    /**
     * A null or empty list shows nothing and logs nothing. The float view and its show event
     * happen only when there is a first item.
     */
    private fun showShoppingFloat(list: List<ResourceDataCotnent>?) {
        // Only the first entry is shown as the float button
        list?.firstOrNull()?.let { item ->
            ShoppingMallFloatView.getInstance()?.run {
                attach(requireActivity(), lifecycle)
                // A width or height of 0 falls back to 80 for each side separately. For example,
                // 0×120 becomes 80×120.
                val width = if (item.getFile_width() == 0) 80 else item.getFile_width()
                val height = if (item.getFile_height() == 0) 80 else item.getFile_height()
                setSize(requireActivity(), width, height)
                loadImage(requireActivity(), item.getImage())
                setOnClickBlock(FloatClickAction(item, this@HomeNewChannelFragment))
                val location = IntArray(2)
                (this@HomeNewChannelFragment.`_$_findCachedViewById`(R.id.card_recyclerview) as RecyclerView)
                    .getLocationOnScreen(location)
                val topY = location[1]
                val appBarLocation = IntArray(2)
                (this@HomeNewChannelFragment.`_$_findCachedViewById`(R.id.appbar) as AppBarLayout)
                    .getLocationOnScreen(appBarLocation)
                // Only the app bar's on-screen y (in pixels) is passed to centerVertically.
                val bottomY = appBarLocation[1]
                centerVertically(bottomY)
            }
            // Shown only after size, image, click handler and position have been set.
            ShoppingMallFloatView.getInstance()?.showFloatView()

            // Both fields receive the same "right_float_btn" instance id. They are logged as
            // object_inst_id and event_id.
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




}
