package com.garlanex.store.ui.home

import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.utils.FastClickUtils
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.MineMemberBuoyEvent
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.dialog.CommonActivityDialog
import com.garlanex.user.data.user.DefaultUserRepo
import analytics.event.track.EventTracker
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class HomeNewChannelFragment : BaseFragment(), HomeChannelView {

    private var configDisposable: Disposable? = null
    private var preferenceTipDisposable: Disposable? = null
    private var couponCode: String? = null
    private var activityDialog: CommonActivityDialog? = null
    private var containerFragment: HomeContainerFragmentNewOne? = null

    private var resourceGroups = ArrayList<List<ResourceDataCotnent>>()
    private var pageId: String = ""
    private var siteList: ArrayList<SiteBean>? = arrayListOf()
    private var pageIndex = 0



    //------------------------首页弹窗活动配置start---------------------------------------------
    override fun onGetActivityConfig(homeActivityInfo: HomeActivityConfigInfo?) {
        homeActivityInfo?.let { activityInfo ->

            couponCode = activityInfo.home_dialog?.coupon_code

            // suspend_adv is passed on only when containerFragment is set.
            if (activityInfo.suspend_adv != null ) {
                containerFragment?.showPurchaseVipBanner(activityInfo.suspend_adv!!)
            }

            // 我的等级浮动角标
            if(activityInfo.mine_member_buoy != null){
                EventBus.CoreEventBus.get().dispatchEvent(MineMemberBuoyEvent(activityInfo.mine_member_buoy!!))
            }

            // These tags are cleared on every config response, whether or not a dialog is shown.
            ClickTracker.clearOpenClickTag("center_pop")
            ClickTracker.clearTag("global")

            //准备其他参数
            val siteId = "app_global_popup_v1"
            val currentDate = Date()
            // The day key is the device's local calendar date. It is compared as a plain string,
            // so any change of day resets the count.
            val dateStr = SimpleDateFormat("yyyy年MM月dd日").format(currentDate)
            val dateDialogShowTime =
                SPUtils.getInstance().getString("home_dialog_show_date")
            var dialogShowTimes =
                SPUtils.getInstance().getInt(DefaultUserRepo.getInstance().getLoginUid() + "_home_dialog_shown_times", 0)
            // A missing or older stored date resets the count to 0 and stores today. The date key
            // is shared by all users, but only the current uid's counter is zeroed here.
            if (dateDialogShowTime != dateStr) {
                dialogShowTimes = 0
                SPUtils.getInstance().put("home_dialog_show_date", dateStr)
                SPUtils.getInstance().put(DefaultUserRepo.getInstance().getLoginUid() + "_home_dialog_shown_times", 0)
            } else {
                //如果配置接口重复请求，则显示次数不累加
                if (!FastClickUtils.isFastClick(-1, 3000L)) {
                    dialogShowTimes += 1
                    SPUtils.getInstance().put(DefaultUserRepo.getInstance().getLoginUid() + "_home_dialog_shown_times", dialogShowTimes)
                }
            }
            "${dateDialogShowTime}显示次数：${dialogShowTimes}"

            // A day_limit of 0 means no limit. It is replaced by Int.MAX_VALUE so the <= check
            // below always passes. This must run before that check.
            activityInfo.home_dialog?.day_limit?.let {
                if (it == 0) {
                    activityInfo.home_dialog?.day_limit = Int.MAX_VALUE
                }
            }

            // A config with a non-empty image_url must carry day_limit, which is read with !!.
            // Without an image, day_limit is never read.
            if (!TextUtils.isEmpty(activityInfo.home_dialog?.image_url) && dialogShowTimes <= activityInfo.home_dialog?.day_limit!!) {
                // The dialog is created once per fragment and then reused. The listener is set
                // again on every call, so clicks act on the latest activityInfo.
                if (activityDialog == null) {
                    activityDialog =
                        CommonActivityDialog.instance(R.layout.store_home_activity_dialog, activityInfo)
                }
                //1. click_type=activity，跳转到活动；
                //2. click_type=url，跳转链接；
                //3. click_type=search，跳转搜索；
                //4. click_type=coupon_code，处理优惠券码；

                //弹窗曝光
                val params = mutableMapOf<String, String?>(
                    "event_type" to "show",  //事件类型
                    "page_type" to "site_channel",//页面类型
                    "page_id" to pageId,//页面ID
                    "parent_type" to "site_channel",//上级页面类型
                    "parent_id" to "",//上级栏目ID
                    "object_type" to "home_modal", //内容的 objectType
                    "object_id" to activityInfo.home_dialog?.resource_id,//内容的 objectId
                    "object_order" to "0",//同一级别内容布局中的顺序
                    "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"),//页面实例ID
                    "parent_inst_id" to activityInfo.home_dialog?.parent_inst_id,
                    "object_inst_id" to activityInfo.home_dialog?.object_inst_id,
                    "event_id" to activityInfo.home_dialog?.event_id
                )

                //添加到日志模块
                MakaLogManagerNew.logNew(params)

                //点击对应活动
                activityDialog?.setListener {
                    //弹窗点击
                    val extParams = JSONObject()
                    extParams.put("resource_alias", siteId)//位置
                    extParams.put("resource_id", activityInfo?.home_dialog?.resource_id)
                    extParams.put("site_id", siteId)
                    extParams.put("site_name", "首页活动弹框")

                    EventTracker.track("resource_click", extParams)

                    // page_id comes from getChannelSite() here, while the show log above uses
                    // pageId.
                    val params = mutableMapOf<String, String?>(
                            "event_type" to "click",  //事件类型
                            "page_type" to "site_channel",//页面类型
                            "page_id" to (getChannelSite()?:""),//页面ID
                            "parent_type" to "site_channel",//上级页面类型
                            "parent_id" to "",//上级栏目ID
                            "object_type" to "home_modal", //内容的 objectType
                            "object_id" to activityInfo?.home_dialog?.resource_id,//内容的 objectId
                            "object_order" to "0",//同一级别内容布局中的顺序
                            "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"),//页面实例ID
                            "parent_inst_id" to activityInfo?.home_dialog?.parent_inst_id,
                            "object_inst_id" to activityInfo?.home_dialog?.object_inst_id,
                    )

                    // Each click gets a new event_id from getLogId("home_modal"). It is written
                    // back into the config before the click log and RefTracker read it, so both
                    // carry the new id. The show log above used the config's id.
                    if (activityInfo != null && activityInfo.home_dialog != null){
                        activityInfo.home_dialog?.event_id =  LogIdProvider.InstanceIdHelper.getInstance().getLogId("home_modal")
                    }

                    params["event_id"] = activityInfo?.home_dialog?.event_id

                    //添加到日志模块
                    MakaLogManagerNew.logNew(params)

                    // The ref fields are set before any navigation below, for every click_type,
                    // including one that matches no branch.
                    RefTracker.setRefType("site_channel")
                    RefTracker.setRefId(getChannelSite() ?: "")
                    RefTracker.setRefObjectId(activityInfo?.home_dialog?.resource_id?:"")
                    RefTracker.setRefObjectType("home_modal")
                    RefTracker.setPageInstId(LogIdProvider.InstanceIdHelper.getInstance().getPageInsId("site_channel"))
                    RefTracker.setObjectInstId(activityInfo?.home_dialog?.object_inst_id)
                    RefTracker.setEventId(activityInfo?.home_dialog?.event_id)

                    // Only url, activity, search and coupon_code navigate. Any other click_type
                    // logs and sets ref data, then does nothing more.
                    if (activityInfo?.home_dialog?.click_type == "url") {
                        activityInfo?.home_dialog?.let {
                            it.link_url?.let { url ->
                                if ("vipactivity" in url.toLowerCase()) {
                                    if ("is_super" in url.toLowerCase()) {
                                        jumpProvider.jumpToVip(requireContext(), false, siteId, null, null)
                                    } else {
                                        jumpProvider.jumpToVip(requireContext(), true, siteId, null, null)
                                    }
                                    //一个活动的事件
                                    MakaLogEventBean(
                                            eventType = "click",
                                            clickObjectType = "resource",
                                            clickObjectId = siteId,
                                            clickObjectName = "",
                                            pageType = "home",
                                            pageId = "home",
                                            parentType = "app_route",
                                            parentId = "maka://home/vip/vipActivity",
                                            resourceId = activityInfo?.home_dialog?.resource_id
                                    )

                                } else {
                                    // Channel site links open CategoryNewActivity directly. The
                                    // cast requires the link to carry an alias query parameter.
                                    if (url.startsWith("maka://store/site") && url.contains("channel")){
                                        val alias = Uri.parse(url).getQueryParameter("alias") as String
                                        CategoryNewActivity.start(requireContext(),"", alias,"","","")
                                    } else {
                                        jumpProvider.jumpToUrl(requireContext(), url)
                                    }
                                    //一个活动的事件
                                    MakaLogEventBean(
                                        eventType = "click",
                                        clickObjectType = "resource",
                                        clickObjectId = siteId,
                                        clickObjectName = "",
                                        pageType = "home",
                                        pageId = "home",
                                        parentType = "app_route",
                                        parentId = activityInfo?.home_dialog?.link_url,
                                        resourceId = activityInfo?.home_dialog?.resource_id
                                    )
                                }
                            }
                        }
                    } else if (activityInfo?.home_dialog?.click_type == "activity") {
                        // For click_type activity, link_url is read with !!, so it must be
                        // present.
                        if ("vipactivity" in activityInfo?.home_dialog?.link_url!!.toLowerCase()) {
                            if ("is_super" in activityInfo?.home_dialog?.link_url!!.toLowerCase()) {
                                jumpProvider.jumpToVip(requireContext(), false, siteId, null, null)
                            } else {
                                jumpProvider.jumpToVip(requireContext(), true, siteId, null, null)
                            }
                            //一个活动的事件
                            MakaLogEventBean(
                                    eventType = "click",
                                    clickObjectType = "resource",
                                    clickObjectId = siteId,
                                    clickObjectName = "",
                                    pageType = "home",
                                    pageId = "home",
                                    parentType = "app_route",
                                    parentId = "maka://home/vip/vipActivity",
                                    resourceId = activityInfo?.home_dialog?.resource_id
                            )

                        } else {
                            activityInfo?.home_dialog?.link_url?.let {
                                jumpProvider.jumpToUrl(requireContext(), it)
                            }
                            //一个活动的事件
                            MakaLogEventBean(
                                    eventType = "click",
                                    clickObjectType = "resource",
                                    clickObjectId = siteId,
                                    clickObjectName = "",
                                    pageType = "home",
                                    pageId = "home",
                                    parentType = "app_route",
                                    parentId = "maka://home/vip/vipActivity",
                                    resourceId = activityInfo?.home_dialog?.resource_id
                            )
                        }
                    } else if (activityInfo?.home_dialog?.click_type == "search") {
                        activityInfo?.home_dialog?.link_url?.let {
                            jumpProvider.jumpToUrl(requireContext(), it)
                        }

                        //一个活动的事件
                        MakaLogEventBean(
                            eventType = "click",
                            clickObjectType = "resource",
                            clickObjectId = siteId,
                            clickObjectName = "",
                            pageType = "home",
                            pageId = "home",
                            parentType = "app_route",
                            parentId = "maka://home/search/newSearch",
                            resourceId = activityInfo?.home_dialog?.resource_id
                        )
                    } else if (activityInfo?.home_dialog?.click_type == "coupon_code") {
                        // For click_type coupon_code, link_url is what is passed to receiveCoupon.
                        presenter?.receiveCoupon(activityInfo?.home_dialog?.link_url!!)
                        //一个活动的事件
                        MakaLogEventBean(
                            eventType = "click",
                            clickObjectType = "resource",
                            clickObjectId = siteId,
                            clickObjectName = "",
                            pageType = "home",
                            pageId = "home",
                            parentType = "app_route",
                            parentId = "maka://home/vip/vipActivity",
                            resourceId = activityInfo?.home_dialog?.resource_id
                        )
                    }
                }

                AppConfig.isDialogBlocked().toString()
                // Remove and add go in separate transactions, so the reused instance is detached
                // before it is added again. Adding a fragment that is already added throws.
                // commitAllowingStateLoss lets this run after state is saved, but the change is
                // not kept across a restore.
                if(!AppConfig.isDialogBlocked()){
                    childFragmentManager.beginTransaction()
                            .remove(activityDialog!!)
                            .commitAllowingStateLoss()

                    childFragmentManager.beginTransaction()
                            .add(activityDialog!!, "loveDay")
                            .commitAllowingStateLoss()
                }
            }
        }
    }
    //------------------------首页弹窗活动配置end------------------------------------------------

}
