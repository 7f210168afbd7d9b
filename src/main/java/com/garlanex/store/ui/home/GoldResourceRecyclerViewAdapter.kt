/*
 * Shows a grid of navigation resources, each an icon with its name, and routes a tapped one to a
 * page chosen by its click type and content. convert fills each row and attaches a click listener.
 * On a tap, the listener writes a click event to the log, records the same source details in
 * RefTracker, then branches on click_type. Navigation goes through a JumpProvider resolved lazily
 * from the router, to CategoryNewActivity, or to the coupon presenter. A page type of "home"
 * selects the home identifiers in both the log and RefTracker; any other value selects the channel
 * identifiers together with pageId.
 */
package com.garlanex.store.ui.home

import android.annotation.SuppressLint
import android.net.Uri
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.LogIdProvider
import com.common.base.RefTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity

/**
 * parent_inst_id is read when a click happens, not when the row is bound, so a new value set later
 * applies to clicks on rows that are already shown.
 */
class GoldResourceRecyclerViewAdapter(var parent_inst_id: String?) : BaseQuickAdapter<ResourceDataCotnent, BaseViewHolder>(R.layout.store_recyclerview_item_navigation) {
    private var pageType = "home"
    private var pageId = ""
    /**
     * Created once per adapter and shared by every row; the coupon_code branch hands the click
     * content to it.
     */
    private val couponManager = ChannelPresenter()//------与优惠券相关--

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    /**
     * Resolved from the router on the first click that needs it and reused after that. NONE skips
     * locking, which works because click listeners run on the main thread. The `as` cast throws if
     * the route yields anything other than a JumpProvider, including null.
     */
    private val jumpProviderLazy = lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance()
            .build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    @SuppressLint("WrongConstant", "CheckResult")
    override fun convert(helper: BaseViewHolder, item: ResourceDataCotnent?) {
        // If either the item or the context is null, the row is left with whatever the recycled
        // view last held.
        if (item != null && mContext != null) {
            helper.setText(R.id.tv_category, item.name)
            // If the image fails to load, the ic_vip drawable is shown instead.
            Glide.with(mContext).load(item.image).error(R.mipmap.ic_vip).into(helper.getView(R.id.iv_category)as ImageView)
            helper.setOnClickListener(R.id.root){
                val click_content=item.click_content
                val resource_id=item.resource_id
                // LinkedHashMap keeps the fields in the order they are put in.
                val log_map = LinkedHashMap<String, String?>()
                log_map["event_type"] = "click"
                log_map["page_type"]=  if (pageType=="home") "site_channel" else "site_topic" //区分首页和频道
                log_map["page_id"]=if (pageType=="home") "" else pageId //频道id
                log_map["parent_type"] = "navi_area"
                log_map["parent_id"] = if (pageType=="home") "app_home_icon" else "channel_icon"
                log_map["object_type"] = "navi_btn"
                log_map["object_id"] =item.resource_id
                // adapterPosition is read at tap time, so it gives the row's current place in the
                // list rather than its place when it was bound.
                log_map["object_order"]= helper.adapterPosition.toString()
                // This always asks for the "site_channel" instance id, whereas the RefTracker call
                // below switches the key on pageType.
                log_map["page_inst_id"]=LogIdProvider.InstanceIdHelper.getInstance().getInstId("site_channel")
                log_map["parent_inst_id"]= parent_inst_id  //父串联id
                log_map["object_inst_id"]=item?.object_inst_id
                // A fresh event id is stored on the item before logging, so the log entry and
                // RefTracker's setEventId below carry the same id.
                item?.event_id = LogIdProvider.InstanceIdHelper.getInstance().newEventId("navi_btn")
                log_map["event_id"] =item?.event_id
                MakaLogManagerNew.logNew(log_map)

                //记录本次点击的来源信息
                RefTracker.setPageType(if (pageType=="home") "site_channel" else "site_topic")
                RefTracker.setPageId(if (pageType!="home") pageId else "")
                RefTracker.setObjectId(item.resource_id)
                RefTracker.setObjectType("navi_btn")
                RefTracker.setPageInstId(LogIdProvider.InstanceIdHelper.getInstance().getInstId(if (pageType=="home") "site_channel" else "site_topic"))
                RefTracker.setObjectInstId(item.object_inst_id)
                RefTracker.setEventId(item.event_id)

                // In the url branch a null click_content skips both navigation and the
                // MakaLogEventBean, but the log map and RefTracker above are still written.
                if(item?.click_type=="url"){
                    item?.click_content?.let { content ->
                        if (content.lowercase().contains("vipactivity")) {
                            if (pageType=="home") {
                                MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                            } else {
                                MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                            }
                            if (content.lowercase().contains("is_super")) {
                                jumpProviderLazy.value.openPageWithJsonTail(mContext, false, "home_banner", null, null)
                            } else {
                                jumpProviderLazy.value.openPageWithJsonTail(mContext, true, "home_banner", null, null)
                            }
                        } else if (content.startsWith("maka://store/site")&&content.contains("channel")) {
                            //跳转二级分类
                            val channelId = Uri.parse(content).getQueryParameter("alias")
                            // The channel id comes from the alias query parameter. If alias is
                            // missing, no page is opened.
                            if (channelId != null) CategoryNewActivity.start(mContext, "", channelId, "", "", "")
                            if (pageType=="home") {
                                MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", content, resource_id = resource_id)
                            } else {
                                MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", content, resource_id = resource_id)
                            }
                        } else {
                            // Content that matches neither pattern is passed unchanged to the jump
                            // provider.
                            jumpProviderLazy.value.showMessage(mContext, content)
                            if (pageType=="home") {
                                MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", content, resource_id = resource_id)
                            } else {
                                MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", content, resource_id = resource_id)
                            }
                        }
                    }
                }else if(item?.click_type=="activity"){
                    // The `!!` throws if click_content is null, so an activity item needs content.
                    // The tests run in order: "vipactivity" wins first, then "site", then
                    // "channel". For example, "store/site?tab=channel" takes the site branch.
                    if ( item?.click_content!!.lowercase().contains("vipactivity") ) {
                        if ( item?.click_content!!.lowercase().contains("is_super") ) {
                            jumpProviderLazy.value.openPageWithJsonTail(mContext, false, "gold_resource", null, null)
                        } else {
                            jumpProviderLazy.value.openPageWithJsonTail(mContext, true, "gold_resource", null, null)
                        }
                        if (pageType == "home") {
                            MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                        } else {
                            MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                        }
                    }else if (item.click_content!!.lowercase().contains("site")) { //跳转二级分类
                        // Unlike the channel branch, this passes the item's name, its resource id,
                        // the "category" value and the image, using empty strings when name or
                        // image are null.
                        CategoryNewActivity.start(mContext, item.name ?: "", resource_id, "category", item?.image ?: "")
                        if (pageType=="home") {
                            MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", item.click_content, resource_id = resource_id)
                        }else {
                            MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", item.click_content, resource_id = resource_id)
                        }
                    }else if (item.click_content!!.lowercase().contains("channel")) {
                        // The toast is shown before the activity starts. This branch opens the
                        // category page keyed only by resource_id and leaves the other arguments
                        // empty.
                        ToastUtils.showShort("去到频道内页")
                        CategoryNewActivity.start(mContext, "", item.resource_id, "", "","")
                        if (pageType=="home") {
                            MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", item.click_content, resource_id = resource_id)
                        }else {
                            MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", item.click_content, resource_id = resource_id)
                        }
                    }else{
                        item?.click_content?.let {  jumpProviderLazy.value.showMessage(mContext, it) }
                        if (pageType=="home"){
                            MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", item.click_content, resource_id = resource_id)
                        }else {
                            MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", item.click_content, resource_id = resource_id)
                        }
                    }
                }else if(item?.click_type=="search"){
                    // The search branch forwards the content to showMessage as it is, and the
                    // event bean always records the newSearch route, whatever the content says.
                    item?.click_content?.let {  jumpProviderLazy.value.showMessage(mContext, it) }
                    if (pageType=="home") {
                        MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", "maka://home/search/newSearch", resource_id = resource_id)
                    }else {
                        MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", "maka://home/search/newSearch", resource_id = resource_id)
                    }
                }else if(item?.click_type=="coupon_code"){
                    //点击领取
                    couponManager.receiveCoupon(item?.click_content!!)
                    // A click_type other than url, activity, search or coupon_code matches none of
                    // these branches, so that tap is only logged and tracked.
                    if (pageType=="home"){
                        MakaLogEventBean("click", "resource", "app_home_icon", helper.adapterPosition.toString(), pageType, "home", "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                    }else {
                        MakaLogEventBean("click", "resource", "channel_icon", helper.adapterPosition.toString(), pageType, pageId, "app_route", "maka://home/vip/vipActivity", resource_id = resource_id)
                    }
                }
            }
        }
    }
}
