package com.garlanex.store.ui.home

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.LogIdProvider
import com.common.base.utils.ACache
import com.common.base.utils.ActivityChecker
import com.common.base.view.GlideRoundedCornersTransform
import com.common.ktex.DebugLog
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.bean.NewBanner
import com.garlanex.store.data.SiteBean
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import event.tracker.core.EventTracker
import org.json.JSONObject

class HomeNewChannelFragment : BaseFragment(), HomeChannelView {

    private var banners: List<NewBanner>? = null
    private var currentPosition = 0
    private var resourceGroups = arrayListOf<List<ResourceDataCotnent>>()
    private var siteList: ArrayList<SiteBean>? = ArrayList()
    private var pageId: String = ""
    private var scrollOffset = 0


    // Shows the banner list: sizes the banner view, logs its exposure and routes a tap to its destination.
    private fun showBanners(b: List<NewBanner>?) {
        // Content is shown even when the banner list turns out to be empty.
        showContent()
        // A null or empty list hides the card and returns early. The cache, tracking, sizing and
        // click listener are then all skipped, so the cache only ever holds a non-empty list.
        if (b == null || b.size == 0) {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.GONE
            return
        } else {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.VISIBLE
        }
        // The non-empty list is cached under this key on every call.
        ACache.a(context, ACache.CacheType.INNER_CACHE).a("home_banner_list_new", b)
        val banner: Banner = requireView().findViewById(R.id.banner)
        banner.setAdapter(object : CustomBannerImageAdapter<NewBanner>(b) {

            override fun onBindView(
                holder: BannerImageHolder,
                data: NewBanner,
                position: Int,
                size: Int
            ) {
                // This guard keeps Glide from starting a load on a destroyed activity, which Glide
                // rejects. It also means the context!! below is not reached when the check fails.
                if (ActivityChecker.isValid(context)) {
                    val iv: ImageView = holder.imageView
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(context!!).load(data.image_url)
                        .transform(
                            GlideRoundedCornersTransform(
                                2f,
                                GlideRoundedCornersTransform.CornerType.ALL
                            )
                        )
                        .into(holder.imageView)
                }
            }

        })
        // This is posted so it runs after layout, when measuredWidth holds a real value instead of
        // 0.
        requireView().findViewById<CardView>(R.id.cv_banner)?.post(object : Runnable {
            override fun run() {
                // The view may be gone by the time the posted block runs. This check comes first
                // because requireView() would throw without a view.
                if (view?.findViewById<CardView>(R.id.cv_banner) == null || view?.findViewById<Banner>(R.id.banner) == null) {
                    return
                }
                val radio: Float
                // Only the first banner's size sets the aspect ratio for the whole carousel. A
                // null or zero width or height falls back to 359:100, so a 1077 px wide card gets
                // a height of 1077 / 3.59 = 300 px.
                if (b[0].width == null || b[0].width == 0 || b[0].height == null || b[0].height == 0) {
                    radio = 359f / 100
                    (requireView().findViewById<Banner>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).width =
                        requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth
                    (requireView().findViewById<Banner>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).height =
                        (requireView().findViewById<Banner>(R.id.banner).measuredWidth / radio).toInt()
                    requireView().findViewById<CardView>(R.id.cv_banner).layoutParams.height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                } else {
                    // The ratio comes from the first banner's own size. For example, 750 x 300
                    // gives 2.5, so a 1000 px wide card becomes 400 px tall.
                    radio = b[0].width!!.toFloat() / b[0].height!!
                    (requireView().findViewById<Banner>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).width =
                        requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth
                    (requireView().findViewById<Banner>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                    requireView().findViewById<CardView>(R.id.cv_banner).layoutParams.height =
                        (requireView().findViewById<CardView>(R.id.cv_banner).measuredWidth / radio).toInt()
                }
                // Both views need a new layout pass because only their layout params were changed.
                requireView().findViewById<Banner>(R.id.banner).requestLayout()
                requireView().findViewById<CardView>(R.id.cv_banner).requestLayout()
            }

        })

        // The ids are joined with a trailing comma, so ids 11 and 12 give "11,12,".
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

        // One show record is made per banner, and its position in the list is the order. An empty
        // pageId marks the home context; any other value marks a channel's top banner with pageId
        // as the site parent.
        b.forEachIndexed { index, newBanner ->
            if(pageId.isNullOrEmpty()) {
                MakaLogEventBean(
                    event_type = "show",
                    object_type = "resource",
                    object_id = "app_home_v1",
                    object_order = "${index}",
                    parent_type = "home",
                    parent_id = "home",
                    object_from = "app_route",
                    object_to = newBanner.click_content,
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
                    object_from = "app_route",
                    object_to = newBanner.click_content,
                    resource_id = newBanner.resource_id,
                )
            }
            val logMap: MutableMap<String,String?> = mutableMapOf()
            logMap.put("event_type","show")
            // page_type is "site_channel" when pageId is empty and "site_topic" otherwise, while
            // parent_type stays "site_channel" either way.
            logMap.put("page_type",if (pageId.isNullOrEmpty()) "site_channel" else "site_topic")
            logMap.put("page_id","")
            logMap.put("parent_type","site_channel")
            logMap.put("parent_id",pageId)
            logMap.put("object_type","banner")
            logMap.put("object_id",newBanner.resource_id)
            logMap.put("object_order",index.toString())
            // Page and parent both use the same "site_channel" instance id.
            logMap.put("page_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
            logMap.put("parent_inst_id",LogIdProvider.getInstance().getParentInstanceId("site_channel"))
            logMap.put("object_inst_id",newBanner.object_inst_id)
            // This reads whatever event_id the banner object holds at show time. A click replaces
            // that value on the same object.
            logMap.put("event_id",newBanner.event_id)
            MakaLogManagerNew.logNew(logMap)
        }

        val indicator = RectangleIndicator(context)
        // The banner is tied to this fragment's lifecycle, and taps go through the listener below.
        banner.setIndicator(indicator)
            .addBannerLifecycleObserver(this)
            .setOnBannerListener(object : OnBannerListener<NewBanner> {

                override fun OnBannerClick(data: NewBanner?, position: Int) {
                    DebugLog.log(this@HomeNewChannelFragment, data?.click_content.toString())
                    // Resource-click tracking is queued on the main handler, so it runs after this
                    // click handler returns. A null banner makes that runnable do nothing.
                    mainHandler.post(ResourceClickRunnable(data))
                    val refTracker = RefTracker
                    refTracker.setPageType("site_channel")
                    refTracker.setPageId(getChannelSite() ?: "")
                    // A null banner gives the literal string "null" here.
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
                    // Each click creates a fresh event id. It is stored on the banner object
                    // before the click record reads it.
                    data?.event_id = LogIdProvider.getInstance().getEventId("banner")
                    logMap.put("event_id",data?.event_id)
                    MakaLogManagerNew.logNew(logMap)



                    // Navigation depends on click_type: "url", "activity", "search" or
                    // "coupon_code". Any other type only produces the tracking and log records
                    // above.
                    if (data?.click_type == "url") {
                        data?.click_content?.let { clickContent ->
                            if (clickContent.toLowerCase().contains("vipactivity")) {
                                if (clickContent.toLowerCase().contains("is_super")) {
                                    jumpProvider.openVip(requireContext(), false, "home_banner", null, null)
                                } else {
                                    jumpProvider.openVip(requireContext(), true, "home_banner", null, null)
                                }
                                if (getChannelSite().isNullOrEmpty()) {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "app_home_v1",
                                        object_order = "",
                                        parent_type = "home",
                                        parent_id = getChannelSite(),
                                        object_from = "app_route",
                                        object_to = "maka://home/vip/vipActivity",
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
                                        object_from = "app_route",
                                        object_to = "maka://home/vip/vipActivity",
                                        resource_id = data?.resource_id,
                                    )
                                }
                            } else {
                                if (!clickContent.startsWith("maka://store/site") && !clickContent.contains("channel")) {
                                    jumpProvider.jump(requireContext(), clickContent)
                                } else {
                                    val uri: Uri = Uri.parse(clickContent)
                                    // Both the alias and type query parameters must be present. A
                                    // missing one returns null, and the cast to String then
                                    // throws.
                                    val alias = uri.getQueryParameter("alias") as String
                                    val type = uri.getQueryParameter("type") as String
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
                                        object_from = "app_route",
                                        object_to = data?.click_content,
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
                                        object_from = "app_route",
                                        object_to = data?.click_content,
                                        resource_id = data?.resource_id,
                                    )
                                }
                            }
                        }
                    } else if (data?.click_type == "activity") {
                        // For this type click_content must be non-null, because the !! throws
                        // otherwise.
                        if (data?.click_content!!.toLowerCase().contains("vipactivity")) {
                            if (data?.click_content!!.toLowerCase().contains("is_super")) {
                                jumpProvider.openVip(requireContext(), false, "home_banner", null, null)
                            } else {
                                jumpProvider.openVip(requireContext(), true, "home_banner", null, null)
                            }
                        } else {
                            // Only non-VIP activity targets are handed to the generic jump.
                            data?.click_content?.let {
                                jumpProvider.jump(requireContext(), it)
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
                                object_from = "app_route",
                                object_to = "maka://home/vip/vipActivity",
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
                                object_from = "app_route",
                                object_to = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        }
                    } else if (data?.click_type == "search") {
                        // Search targets go through the generic jump, and a null click_content
                        // skips the jump while still building the record.
                        data?.click_content?.let {
                            jumpProvider.jump(requireContext(), it)
                        }
                        if (getChannelSite().isNullOrEmpty()) {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_v1",
                                object_order = "",
                                parent_type = "home",
                                parent_id = getChannelSite(),
                                object_from = "app_route",
                                object_to = "maka://home/search/newSearch",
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
                                object_from = "app_route",
                                object_to = "maka://home/search/newSearch",
                                resource_id = data?.resource_id,
                            )
                        }
                    }else if (data?.click_type == "coupon_code") {
                        // click_content is required here as the coupon code; a null value throws
                        // before the presenter is reached. A null presenter skips the call.
                        presenter?.receiveCoupon(data?.click_content!!)
                        if (getChannelSite().isNullOrEmpty()) {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_v1",
                                object_order = "",
                                parent_type = "home",
                                parent_id = getChannelSite(),
                                object_from = "app_route",
                                object_to = "maka://home/vip/vipActivity",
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
                                object_from = "app_route",
                                object_to = "maka://home/vip/vipActivity",
                                resource_id = data?.resource_id,
                            )
                        }
                    }
                }
            })
    }

    /**
     * This is a nested class rather than an inner one, so while queued it holds only the banner
     * and no reference to the fragment.
     */
    private class ResourceClickRunnable(private val banner: NewBanner?) : Runnable {
        override fun run() {
            banner?.let {
                val postClickData = JSONObject()
                postClickData.put("resource_alias", "app_home_v1")
                postClickData.put("site_id", "app_home_v1")
                postClickData.put("resource_id", it.resource_id)
                // The same alias, site id and name are used as in the show event, so show and
                // click records pair up by resource_id.
                postClickData.put("site_name", "首页Banner")
                EventTracker.track("resource_click", postClickData)
            }
        }
    }
}
