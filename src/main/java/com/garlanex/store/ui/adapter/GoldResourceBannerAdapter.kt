/*
 * Feeds a banner in which each page is a list of resource items, and lays each page out as a
 * horizontal RecyclerView backed by GoldResourceRecyclerAdapter. onCreateHolder inflates the page
 * view and records the parent's measured width. onBindView later divides that width by column to
 * size each item, so a holder must be created before its page is bound. Each item click first
 * writes a click event through MakaLogManagerNew and fills RefTracker. It then dispatches on
 * click_type to open a page, launch CategoryNewActivity, show a message or pass a coupon code to
 * ChannelPresenter. updatePage sets the shared pageType and pageId, which clicks read for their
 * log fields.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.home.ChannelPresenter
import com.garlanex.store.ui.home.GoldResourceRecyclerAdapter
import com.youth.banner.adapter.BannerAdapter
import java.util.Locale

/**
 * bannerList holds one list of resource items per banner page. column is the number of items that
 * share the parent width on a page and must not be 0, because onBindView divides by it with
 * integer division, which throws ArithmeticException on 0.
 */
class GoldResourceBannerAdapter(
    var mContext: Context,
    var bannerList: ArrayList<List<ResourceDataCotnent>>,
    var parent_inst_id: String?,
    var column: Int
) : BannerAdapter<List<ResourceDataCotnent>, GoldResourceBannerAdapter.GoldResourceNavigatorHolder>(bannerList) {

    private var doubleColumn = column * 2

    /**
     * Measured parent width in pixels, captured in onCreateHolder. It stays 0 until a holder is
     * created, and also if the parent was not measured yet; every item then gets width 0.
     */
    private var parentWidth = 0

    /**
     * Compared with "home" on each click. "home" logs as site_channel with an empty page id; any
     * other value logs as site_topic with pageId.
     */
    private var pageType = "home"
    /**
     * Empty until updatePage sets it. On home pages every log and bean uses "" or "home" instead,
     * so it is only read for non-home pages.
     */
    private var pageId = ""

    /**
     * Receives the click_content of coupon_code items through handleCode.
     */
    private val couponHelper: ChannelPresenter? = ChannelPresenter()

    /**
     * Resolved once through the router path on first use. The cast throws if the route yields null
     * or another type. LazyThreadSafetyMode.NONE skips locking, which holds up while first access
     * comes from binding on the UI thread.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance()
            .build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    /**
     * Holds the inflated page view, in which onBindView looks up R.id.recyclerview.
     */
    class GoldResourceNavigatorHolder(
        view: View, bannerList: List<List<ResourceDataCotnent>>?
    ) : RecyclerView.ViewHolder(
        view
    ) {

        var rootView: View

        var bannerList: List<List<ResourceDataCotnent>>? = null

        init {
            rootView = view
            this.bannerList = bannerList

        }

    }

    /**
     * Binds one banner page, where data is that page's items. A new GoldResourceRecyclerAdapter
     * and LinearLayoutManager are created on every bind, so a recycled holder never keeps the
     * previous page's adapter or click listener.
     */
    override fun onBindView(
        holder: GoldResourceNavigatorHolder?,
        data: List<ResourceDataCotnent>?,
        position: Int,
        size: Int
    ) {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Null when holder is null. Every later use of recyclerView is a safe call, so a missing
        // view only skips the setup.
        val recyclerView: RecyclerView? = holder?.rootView?.findViewById(R.id.recyclerview)
        // Needed because onCreateHolder inflates with a null root, which leaves the view without
        // layout params. MATCH_PARENT makes the page fill the banner slot.
        holder?.rootView?.layoutParams = layoutParams

        val sw_2 = mContext!!.resources.getDimensionPixelSize(R.dimen.sw_px_2)
        val sw_8 = mContext!!.resources.getDimensionPixelSize(R.dimen.sw_px_8)
        val sw_16 = mContext!!.resources.getDimensionPixelSize(R.dimen.sw_px_16)

        // When the JumpProvider feature flag is on, the list has no padding. Otherwise it uses
        // sw_px_2 on both sides, sw_px_8 on top and sw_px_16 at the bottom, all read from
        // resources on each bind.
        val isTemplateNewUI: Boolean = mJumpProvider.isFeatureEnabled()
        if (isTemplateNewUI) {
            recyclerView?.setPadding(0, 0, 0, 0)
        } else {
            recyclerView?.setPadding(
                sw_2,
                sw_8,
                sw_2,
                sw_16
            )
        }

        // Horizontal and not reversed, so the page's items run left to right in list order.
        recyclerView?.layoutManager =
            LinearLayoutManager(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                false
            )


        // Each item gets an equal share of the parent width, rounded down. With parentWidth 1080
        // and column 5, each item is 216 px; with 1000 and 3, each is 333 px and 1 px is left
        // over.
        val resourceAdapter = GoldResourceRecyclerAdapter(parentWidth / column)

        // position is the item's index within this page, not the banner page index, and it is
        // reused as object_order and in every event bean. If getItem returns null, the click ends
        // with no log and no navigation.
        resourceAdapter.setOnItemClickListener { adapter, view, position ->
            val data =
                resourceAdapter.getItem(position) ?: return@setOnItemClickListener

            data.click_content
            val resource_id = data.resource_id

            // The page-type choice is repeated for page_type, page_id, parent_id and page_inst_id.
            // These are read at click time, so a later updatePage also affects listeners that were
            // already bound.
            val map = mutableMapOf<String, String?>()
            map["event_type"] = "click"
            map["page_type"] =
                    if (pageType.equals("home")) "site_channel" else "site_topic"
            map["page_id"] = if (pageType.equals("home")) "" else pageId
            map["parent_type"] = "navi_area"
            map["parent_id"] =
                    if (pageType.equals("home")) "app_home_icon" else "channel_icon"
            map["object_type"] = "navi_btn"
            map["object_id"] = data.resource_id
            map["object_order"] = position.toString()
            map["page_inst_id"]=LogIdProvider.getInstance().getPageInstId(if (pageType.equals("home")) "site_channel" else "site_topic")
            map["parent_inst_id"]=parent_inst_id
            map["object_inst_id"]= data.object_inst_id
            // A fresh event id is created per click and stored on the item before it goes into the
            // map. The log and RefTracker's object inst id therefore carry the same value, and a
            // second click overwrites it.
            data.event_id= LogIdProvider.getInstance().createId("navi_btn")
            map["event_id"]=data.event_id
            MakaLogManagerNew.logNew(map)


            //记录点击事件
            RefTracker.setRefPageID(if (pageType.equals("home")) "site_channel" else "site_topic")
            // RefTracker gets the same page mapping as the log: the object id is empty on home and
            // pageId otherwise. The resource id becomes the event id and the item's object_inst_id
            // the parent inst id.
            RefTracker.setRefObjectID(if (pageType.equals("home")) "" else pageId)
            RefTracker.setRefEventID(data.resource_id)
            RefTracker.setRefParentID("navi_btn")
            RefTracker.setRefPageInstID(LogIdProvider.getInstance().getPageInstId(if (pageType.equals("home")) "site_channel" else "site_topic"))
            RefTracker.setRefParentInstID(data.object_inst_id)
            RefTracker.setRefObjectInstID(data.event_id)


            // A click_type other than url, activity, search or coupon_code does nothing beyond the
            // logging above. Within url, the content is tested in this order: vipactivity first,
            // then the site or channel test, then the fallback.
            if (data?.click_type == "url") {
                data?.let {
                    data?.click_content?.let {
                        // Lowercased so vipactivity and is_super match in any case, while the site
                        // and channel test below uses the original string and is case-sensitive.
                        // Example: content "VipActivity?IS_SUPER=1" takes the vip branch with the
                        // false flag.
                        val url = it.lowercase(Locale.getDefault())
                        if (url.contains("vipactivity")) {
                            //vip

                            if(pageType=="home"){
                                // Each branch builds a MakaLogEventBean the same way. On home, the
                                // third and sixth arguments are "app_home_icon" and "home";
                                // otherwise they are "channel_icon" and pageId. The route argument
                                // is either a fixed maka route or the clicked content.
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "app_home_icon",
                                    position.toString(),
                                    pageType,
                                    "home",
                                    "app_route",
                                    "maka://home/vip/vipActivity",
                                    resource_id = resource_id
                                )
                            }else{
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "channel_icon",
                                    position.toString(),
                                    pageType,
                                    pageId,
                                    "app_route",
                                    "maka://home/vip/vipActivity",
                                    resource_id = resource_id
                                )
                            }

                            val urlIsSuper = it.lowercase(Locale.getDefault())
                            if (urlIsSuper.contains("is_super")) {
                                // The boolean is false when the content has is_super and true
                                // otherwise. This branch passes "home_banner" as the third
                                // argument, while the activity branch passes "gold_resource".
                                mJumpProvider.openPageWithJsonTail(
                                    mContext,
                                    false,
                                    "home_banner",
                                    null,
                                    null
                                )
                            } else {
                                mJumpProvider.openPageWithJsonTail(
                                    mContext,
                                    true,
                                    "home_banner",
                                    null,
                                    null
                                )
                            }
                        } else if (it.startsWith("maka://store/site")||it.contains("channel")) {

                            val uri =
                                Uri.parse(it)
                            // The URL must carry an alias query parameter. If it is missing, no
                            // page is opened.
                            val alias = uri.getQueryParameter("alias") ?: return@let

                            CategoryNewActivity.Launcher.start(
                                mContext,
                                "",
                                alias,
                                "",
                                "",
                                ""
                            )

                            if(pageType=="home"){
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "app_home_icon",
                                    position.toString(),
                                    pageType,
                                    "home",
                                    "app_route",
                                    it,
                                    resource_id = resource_id
                                )
                            }else{
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "channel_icon",
                                    position.toString(),
                                    pageType,
                                    pageId,
                                    "app_route",
                                    it,
                                    resource_id = resource_id
                                )
                            }


                        }else {
                            // Fallback for url content that is neither vip nor site or channel.
                            // The raw, not lowercased, content goes to showMessage.
                            mJumpProvider.showMessage(mContext,it)
                            if(pageType=="home"){
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "app_home_icon",
                                    position.toString(),
                                    pageType,
                                    "home",
                                    "app_route",
                                    it,
                                    resource_id = resource_id
                                )
                            }else{
                                MakaLogEventBean(
                                    "click",
                                    "resource",
                                    "channel_icon",
                                    position.toString(),
                                    pageType,
                                    pageId,
                                    "app_route",
                                    it,
                                    resource_id = resource_id
                                )
                            }

                        }

                    }
                }
            }else if(data?.click_type == "activity"){
                // Activity items must carry click_content, because the !! throws
                // NullPointerException before any navigation. The tests run in order, so content
                // holding both "site" and "channel" takes the site branch.
                if (data?.click_content!!.lowercase(Locale.getDefault()).contains("vipactivity")) {
                    if (data?.click_content!!.lowercase(Locale.getDefault())
                            .contains("is_super")
                    ) {
                        mJumpProvider.openPageWithJsonTail(
                            mContext,
                            false,
                            "gold_resource",
                            null,
                            null
                        )
                    } else {
                        mJumpProvider.openPageWithJsonTail(
                            mContext,
                            true,
                            "gold_resource",
                            null,
                            null
                        )
                    }
                    if(pageType=="home"){
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_icon",
                            position.toString(),
                            pageType,
                            "home",
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = resource_id
                        )
                    }else{
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_icon",
                            position.toString(),
                            pageType,
                            pageId,
                            "app_route",
                            "maka://home/vip/vipActivity",
                            resource_id = resource_id
                        )
                    }

                } else if (data.click_content!!.lowercase(Locale.getDefault())
                        .contains("site")
                ) {



                    // Unlike the url branch, this launch passes the item's name, resource_id,
                    // "category" and image, five arguments instead of six.
                    CategoryNewActivity.Launcher.start(
                        mContext,
                        data.name,
                        data.resource_id,
                        "category",
                        data.image
                    )


                    if(pageType=="home"){
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_icon",
                            position.toString(),
                            pageType,
                            "home",
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }else{
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_icon",
                            position.toString(),
                            pageType,
                            pageId,
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }

                }else if (data.click_content!!.lowercase(Locale.getDefault())
                        .contains("channel")
                ) {

                    // Shows a fixed short toast, then launches keyed on resource_id rather than on
                    // an alias taken from the content.
                    ToastUtils.showShort("去到频道内页")


                    CategoryNewActivity.Launcher.start(
                        mContext,
                        "",
                        data.resource_id,
                        "",
                        "",
                        ""
                    )

                    if(pageType=="home"){
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_icon",
                            position.toString(),
                            pageType,
                            "home",
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }else{
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_icon",
                            position.toString(),
                            pageType,
                            pageId,
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }

                } else {
                    // click_content is known to be non-null here from the !! tests above, so the
                    // let always runs.
                    data?.click_content?.let {
                        mJumpProvider.showMessage(mContext,it)
                    }


                    if(pageType=="home"){
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "app_home_icon",
                            position.toString(),
                            pageType,
                            "home",
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }else{
                        MakaLogEventBean(
                            "click",
                            "resource",
                            "channel_icon",
                            position.toString(),
                            pageType,
                            pageId,
                            "app_route",
                            data.click_content,
                            resource_id = resource_id
                        )
                    }
                }
            }else if (data?.click_type == "search") {


                // Search items pass their content to showMessage. The event bean records the fixed
                // newSearch route whatever the content is.
                data?.click_content?.let {
                    mJumpProvider.showMessage(mContext,it)
                }


                if(pageType=="home"){
                    MakaLogEventBean(
                        "click",
                        "resource",
                        "app_home_icon",
                        position.toString(),
                        pageType,
                        "home",
                        "app_route",
                        "maka://home/search/newSearch",
                        resource_id = resource_id
                    )
                }else{
                    MakaLogEventBean(
                        "click",
                        "resource",
                        "channel_icon",
                        position.toString(),
                        pageType,
                        pageId,
                        "app_route",
                        "maka://home/search/newSearch",
                        resource_id = resource_id
                    )
                }
            }else if (data?.click_type == "coupon_code") {

                // Throws NullPointerException when a coupon_code item has no click_content, after
                // the click log above has already been sent.
                couponHelper?.handleCode(data?.click_content!!)
                if(pageType=="home"){
                    MakaLogEventBean(
                        "click",
                        "resource",
                        "app_home_icon",
                        position.toString(),
                        pageType,
                        "home",
                        "app_route",
                        "maka://home/vip/vipActivity",
                        resource_id = resource_id
                    )
                }else{
                    MakaLogEventBean(
                        "click",
                        "resource",
                        "channel_icon",
                        position.toString(),
                        pageType,
                        pageId,
                        "app_route",
                        "maka://home/vip/vipActivity",
                        resource_id = resource_id
                    )
                }


            }


        }

        // The adapter is attached first, and setNewData then gives it this page's items. A null
        // page list is passed on to setNewData as it is.
        recyclerView?.adapter = resourceAdapter
        resourceAdapter.setNewData(data)
    }

    /**
     * The view is inflated with a null root, so the layout's root params are dropped; onBindView
     * replaces them.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): GoldResourceNavigatorHolder {
        val holder = LayoutInflater.from(mContext).inflate(
            R.layout.store_recycler_item_bar,
            null,
            false
        );
        // Overwritten on every holder creation and shared by all later binds. Pages bound after a
        // resize keep the width from the last created holder until a new one is made.
        parentWidth = parent?.measuredWidth ?: 0

        return GoldResourceNavigatorHolder(holder, bannerList)
    }

    /**
     * Only the exact string "home" counts as home. Any other value, including a different case, is
     * treated as a topic page, and alias becomes pageId for its page and object ids.
     */
    fun updatePage(type: String, alias: String) {
        this.pageType = type
        this.pageId = alias
    }


}
