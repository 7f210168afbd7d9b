/*
 * Shows resource items as image banners in a vertical banner view and turns taps on them into
 * navigation and tracking. The base adapter calls getView to inflate an item view and setItem to
 * bind one ResourceDataCotnent into it. Each bind loads the image, reports a show event built from
 * the current page fields and the item, and installs a click listener that reuses those fields.
 * The listener picks its action from click_type, using the router-provided jump provider, the
 * coupon listener or the core event bus. setPageInfo and setListener set state that later binds
 * and clicks read.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.common.base.BaseBannerAdapter
import com.common.base.log.EventTracker
import com.common.base.MakaLogEventBean
import com.common.base.UrlEvent
import com.common.base.VerticalBannerView
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ActivityChecker
import com.garlanex.app.util.file.TrackReporter
import com.garlanex.core.EventBus
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity

class MiddleVerticalBannerRecyclerAdapter(var mContext: Context, var datas: MutableList<ResourceDataCotnent>?) :
    BaseBannerAdapter<ResourceDataCotnent>(datas) {
    /**
     * Read in two ways: copied into the show map at bind time, and compared with "home" at click
     * time. A setPageInfo call after binding therefore changes the click branch but not the
     * already-bound show map.
     */
    private var pageType: String = ""
    private var pageId: String = ""
    /**
     * Stays null until setListener is called; a coupon_code click then makes no callback.
     */
    private var couponListener: CouponCodeListener? = null
    /**
     * Resolved on the first click that needs it, not at construction. The NONE mode adds no
     * locking, so it relies on being touched only from one thread such as the UI thread. The cast
     * throws if the route yields another type.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun getView(verticalBannerView: VerticalBannerView): View {
        // Inflated without a parent, so the banner view supplies the layout parameters when it
        // attaches the item.
        return LayoutInflater.from(mContext).inflate(R.layout.store_vertical_resoruce_item,null)
    }

    /**
     * Requires a non-null view, since the first line dereferences it with !!, while item may be
     * null and each field read then yields null.
     */
    override fun setItem(view: View?, item: ResourceDataCotnent?) {
        val imageView = view!!.findViewById<ImageView>(R.id.vertical_banner_image)

        // mContext must be an AppCompatActivity, or this cast throws. When the activity is no
        // longer alive, the method returns before the image load, the show report and the click
        // listener are set up.
        if (!ActivityChecker.isAlive(mContext as AppCompatActivity)) return
        Glide.with(mContext)
            .load(item?.image)
            .into(imageView)
        val showParams = LinkedHashMap<String?, String?>()
        showParams["event_type"] = "show"
        showParams["page_type"] = pageType
        showParams["page_id"] = pageId
        // Copies the value set two lines above, so page_type and parent_type always match; moving
        // this before the page_type line would store null.
        showParams["parent_type"] = showParams["page_type"]
        showParams["parent_id"] = pageId
        showParams["object_type"] = "channel_mid_banner"
        showParams["object_id"] = item?.resource_id
        showParams["object_order"] = item?.position_name
        showParams["page_inst_id"] = item?.parent_inst_id
        showParams["parent_inst_id"] = item?.parent_inst_id
        showParams["event_id"] = item?.event_id
        showParams["object_inst_id"] = item?.object_inst_id
        TrackReporter.report(imageView, showParams)

        // The listener captures showParams and item from this bind. Rebinding the view replaces it, so
        // clicks report the current item.
        imageView.setOnClickListener {
            val map = LinkedHashMap<String?, String?>()
            // The click map copies showParams so that setting event_type to "click" leaves showParams unchanged
            // across repeated clicks.
            map.putAll(showParams)
            map["event_type"] = "click"
            if (it != null) {
                TrackReporter.report(it, map)
            }
            // A null item or null click_type falls through to the else branch, as does any value
            // not listed here.
            when (item?.click_type) {
                "url" -> {
                    item?.click_content?.let { clickContent ->
                        if (clickContent.lowercase().contains("vipactivity")) {
                            if (clickContent.lowercase().contains("is_super")) {
                                jumpProvider.openPageWithJsonTail(mContext, false, "home_banner", null, null)
                            } else {
                                jumpProvider.openPageWithJsonTail(mContext, true, "home_banner", null, null)
                            }

                            // On the home page the bean gets "app_home_v2" as its third argument;
                            // on any other page it gets "channel_mid_banner". Both carry the fixed
                            // vip route.
                            if (pageType == "home") {
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "app_home_v2",
                                    "",
                                    pageType,
                                    pageId,
                                    "app_route",
                                    "maka://home/vip/vipActivity",
                                    resource_id = item?.resource_id
                                )
                            } else {
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "channel_mid_banner",
                                    "",
                                    pageType,
                                    pageId,
                                    "app_route",
                                    "maka://home/vip/vipActivity",
                                    resource_id = item?.resource_id
                                )
                            }

                        } else {
                            if (clickContent.startsWith("maka://store/site") && clickContent.contains("channel")) {
                                // The link must carry an alias query parameter; without one no
                                // page is opened.
                                val alias = Uri.parse(clickContent).getQueryParameter("alias")
                                if (alias != null) CategoryNewActivity.start(mContext, "", alias, "", "", "")
                            } else {
                                jumpProvider.showMessage(mContext, clickContent)
                            }

                            // Here the bean records the actual click_content as its route rather
                            // than a fixed one.
                            if (pageType == "home") {
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "app_home_v2",
                                    "",
                                    pageType,
                                    pageId,
                                    "app_route",
                                    item?.click_content,
                                    resource_id = item?.resource_id
                                )
                            } else {
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "channel_mid_banner",
                                    "",
                                    pageType,
                                    pageId,
                                    "app_route",
                                    item?.click_content,
                                    resource_id = item?.resource_id
                                )
                            }
                        }
                    }
                }
                "activity" -> {
                    // For activity clicks, click_content must be non-null, since the !! throws on
                    // null before any branch runs.
                    if (item?.click_content!!.lowercase().contains("vipactivity")) {
                        if (item?.click_content!!.lowercase().contains("is_super")) {
                            jumpProvider.openPageWithJsonTail(mContext, false, "home_banner", null, null)
                        } else {
                            jumpProvider.openPageWithJsonTail(mContext, true, "home_banner", null, null)
                        }

                    } else {
                        // Any content that does not mention vipactivity goes to showMessage.
                        item?.click_content?.let { click -> jumpProvider.showMessage(mContext, click) }
                    }

                    // Whichever branch ran above, the bean carries the vip route string.
                    if (pageType == "home") {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_v2",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = item?.resource_id
                        )
                    } else {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_mid_banner",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = item?.resource_id
                        )
                    }
                }
                "search" -> {
                    // The search target comes entirely from click_content; the bean always records
                    // the new-search route.
                    item?.click_content?.let { click -> jumpProvider.showMessage(mContext, click) }
                    if (pageType == "home") {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_v2",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/search/newSearch",
                            resource_id = item?.resource_id
                        )
                    } else {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_mid_banner",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/search/newSearch",
                            resource_id = item?.resource_id
                        )
                    }
                }
                "coupon_code" -> {
                    // The content, possibly null, goes to the host unchanged; this adapter does
                    // not validate or open the code itself.
                    couponListener?.onCouponCode(item?.click_content)

                    if (pageType == "home") {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_v2",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = item?.resource_id
                        )
                    } else {
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_mid_banner",
                            "",
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = item?.resource_id
                        )
                    }
                }
                else -> {
                    // Null click_content, object_inst_id and event_id become empty strings, so the
                    // posted UrlEvent never receives null for them.
                    EventBus.CoreEventBus.getInstance().post(UrlEvent(item?.click_content?:"").apply {
                        setObjectInstId(item?.object_inst_id?:"")
                        setEventId(item?.event_id?:"")
                    })
                }
            }
        }
    }

    /**
     * Call before items are bound, so that the show reports carry these values. type is compared
     * with "home", and alias becomes both page_id and parent_id.
     */
    fun setPageInfo(type:String,alias:String){
        pageType = type
        pageId = alias
    }

    /**
     * 设置优惠码点击回调
     */
    fun setListener(listener: CouponCodeListener) {
        // Replaces any earlier listener; only one is held.
        couponListener = listener
    }


    /**
     * Implemented by the host to handle coupon_code banners. It receives the raw click_content.
     */
    interface CouponCodeListener {
        fun onCouponCode(content: String?)
    }
}
