/*
 * Binds a mixed list of works (MyProjectModel) and folders (WorkFolder) into a multi-type list,
 * using ItemTypeDelegate to pick layout 1 or 2. For a work, convert branches on the string type
 * field: the non-poster/video branch builds clickable stats text from item.datas, while poster,
 * video and new_video items show a download button and posters show a creation date. It then sets
 * the VIP badge and loads a rounded cover through Glide in two stages. It also sets the campaign
 * promotion panel from CampaignStatusResolver and the free-template unlock text. logEvent sends
 * show and click analytics with the row position adjusted by headerLayoutCount, and folders only
 * get their name.
 */
package com.garlanex.works.adapter

import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.R
import com.garlanex.works.domain.bean.WorkFolder
import java.text.SimpleDateFormat
import android.graphics.drawable.Drawable

class FoldersAndWorksResultNewAdapter(private val columns: Int) : BaseQuickAdapter<Any, BaseViewHolder>(ArrayList()) {

    /**
     * These strings are compared against MyProjectModel.type in convert and are the values
     * returned by resolveTypeOf.
     */
    val posterType = "poster"
    val makaType = "maka"
    val videoType = "video"
    val newVideoType = "new_video"
    object CampaignStatusResolver {
        /**
         * 根据 item 表达式状态解析期望出的外显状态
         * 返回:
         * -1:默认状态
         * 0: 单作品裂变推广
         * 1: 查看已有的裂变
         * 2: 档期已过不能展示
         * */
        fun resolve(item: Any?): Int {
            return when (item) {
                is MyProjectModel -> {
                    // The branches are checked in order, so a campaign_plan_num of 0 yields 0 even
                    // when a plan object exists.
                    when {
                        item.campaign_plan_num == 0 -> 0
                        item.campaign_act_plan != null && !item.campaign_act_plan?.id.isNullOrEmpty() && !item.campaign_act_plan?.campaign_id.isNullOrEmpty() -> 1
                        // This branch is only reached when both ids are non-null but at least one
                        // is an empty string, because the branch above failed.
                        item.campaign_act_plan?.id != null && item.campaign_act_plan?.campaign_id != null -> -1
                        else -> 2
                    }
                }
                else -> {
                    -1
                }
            }
        }
    }

    /**
     * The same empty, header and footer view instances are reused across calls, and Android throws
     * if a view that still has a parent is added to another parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 先将 emptyView 从原父布局中移除
        if (emptyView?.parent is ViewGroup) {
            (emptyView?.parent as ViewGroup).removeView(emptyView)
        }
        // headerLayout 同样先从原父布局中移除
        if (headerLayout?.parent is ViewGroup) {
            (headerLayout?.parent as ViewGroup).removeView(headerLayout)
        }
        // footerLayout 同样先从原父布局中移除
        if (footerLayout?.parent is ViewGroup) {
            (footerLayout?.parent as ViewGroup).removeView(footerLayout)
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    init {
        // The delegate must be set before registerItemType, because the layouts are registered on
        // it and keyed by the ids it returns.
        multiTypeDelegate = ItemTypeDelegate()
        // 1: 作品, 2: 文件夹
        multiTypeDelegate
            .registerItemType(1, R.layout.works_item_simple_work_new)
            .registerItemType(2, R.layout.works_item_folder)
    }

    override fun convert(helper: BaseViewHolder, b: Any?) {
        if (mContext == null || b == null) {
            return
        }
        // These are registered on every bind, before the type check, so the host's item-child
        // click listener receives clicks on these view ids.
        helper.addOnClickListener(R.id.tv_edit)
        helper.addOnClickListener(R.id.tv_more)
        helper.addOnClickListener(R.id.iv_buy_vip)
        helper.addOnClickListener(R.id.tv_download)
        helper.addOnClickListener(R.id.cl_promote_container)
        helper.addOnClickListener(R.id.tv_share)
        if (b is MyProjectModel) {
            val item = b
            // The maka type and any unrecognised type string take this branch.
            if (item.type != posterType && item.type != videoType && item.type != newVideoType) {
                // The stats container is recycled with the row, so without clearing it the text
                // views from earlier binds would pile up.
                helper.getView<LinearLayout>(R.id.tv_hit).removeAllViews()
                helper.getView<View>(R.id.tv_download).visibility = if (item.exportAsVideo == 1 && !item.videoExportUrl.isNullOrEmpty()) VISIBLE else GONE
                var count = 0

                //这里直接进入作品数据页面
                val actionClickHandler: (MyProjectModel.Datas?) -> Unit = {
                    it?.apply {
                        it.url?.let { jumpProvider.showMessage(mContext, it) }
                    }
                }

                // count only decides whether the single show event below is logged after the loop.
                item.datas?.forEach { data ->
                    count++
                    val mText = "<font color=\'#99000000\'>${data.text}</font><font color=\'#1A87FF\'><b> ${data.data}</b></font>"
                    val tv_hit = TextView(mContext)
                    tv_hit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    tv_hit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mContext.resources.getDrawable(R.drawable.ic_arrow_right_blue), null)
                    tv_hit.gravity = Gravity.CENTER
                    tv_hit.setOnClickListener {
                        // Any exception from logging or navigation is swallowed, so a tap cannot
                        // crash the list.
                        kotlin.runCatching {
                            // Subtracting the header count gives the index in the data list; for
                            // example, adapter position 3 with 1 header logs 2.
                            logEvent(item, helper.adapterPosition - headerLayoutCount, "to_works_data_view_from_list_btn", "click")
                            actionClickHandler(data)
                        }
                    }
                    tv_hit.text = Html.fromHtml(mText)
                    tv_hit.setPadding(0, 0, mContext.resources.getDimensionPixelOffset(R.dimen.sw_px_7), 0)
                    helper.getView<LinearLayout>(R.id.tv_hit).addView(tv_hit)
                }


                val tv_share = helper.getView<View>(R.id.tv_share)
                tv_share.visibility = View.VISIBLE

                if (count > 0) {
                    logEvent(item, helper.adapterPosition - headerLayoutCount, "to_works_data_view_from_list_btn", "show")
                }
            } else {
                helper.getView<LinearLayout>(R.id.tv_hit).removeAllViews()
                helper.getView<View>(R.id.tv_download).visibility = VISIBLE
                helper.getView<View>(R.id.tv_share).visibility = GONE
                // Only posters get a creation-date label, so video and new_video rows leave the
                // stats container empty.
                if (item.type == posterType) {
                    // Reparses the stored timestamp in yyyy-MM-dd HH:mm:ss form and keeps only the
                    // yyyy-MM-dd part; parse throws if the stored text does not match that
                    // pattern.
                    val createTextNew =
                        mContext.getString(R.string.works_create_at,
                            SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getmCreateTime())))
                    val cratetTextNewView = TextView(mContext)
                    cratetTextNewView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    cratetTextNewView.gravity = Gravity.CENTER
                    cratetTextNewView.setTextColor(Color.parseColor("#73000000"))
                    cratetTextNewView.text = Html.fromHtml(createTextNew)
                    cratetTextNewView.setPadding(0,
                        0,
                        mContext.resources.getDimensionPixelOffset(R.dimen.sw_px_7),
                        0)
                    helper.getView<LinearLayout>(R.id.tv_hit).addView(cratetTextNewView)
                }
            }
            // The labels are reset on every bind because the maka branch below may relabel
            // tv_download on a recycled row.
            helper.setText(R.id.tv_type, item.specName)
            helper.setText(R.id.tv_download, "下载")
            helper.setText(R.id.tv_share, "分享")
            if (item.type == posterType || item.type == videoType || item.type == newVideoType) {
                helper.setText(R.id.tv_download, "下载")
                // A user with no VIP entries sees the remove-ad icon, and its show event is
                // logged.
                if (DefaultUserRepo.getInstance().userVips.isEmpty()) {
                    helper.setImageResource(R.id.iv_buy_vip,
                        R.drawable.ic_work_remove_ad)
                    helper.setVisible(R.id.iv_buy_vip, true)
                    logEvent(item, helper.adapterPosition - headerLayoutCount, "mywork_unlogo_btn")
                } else {
                    helper.getView<View>(R.id.iv_buy_vip).visibility = View.GONE
                }
            } else if (item.type == makaType) {
                helper.setText(R.id.tv_download, "下载")
                if (DefaultUserRepo.getInstance().userVips.isEmpty()) {
                    helper.setImageResource(R.id.iv_buy_vip,
                        R.drawable.ic_work_clean_tail)
                    helper.setVisible(R.id.iv_buy_vip, true)
                    logEvent(item, helper.adapterPosition - headerLayoutCount, "mywork_unlogo_btn")
                } else {
                    // For maka works, VIP users still see the clean-tail icon unless their highest
                    // VIP alias is super, multi_super or busi.
                    val vipAlias = DefaultUserRepo.getInstance().highestUserVip?.alias
                    if (vipAlias == "super" || vipAlias == "multi_super" || vipAlias == "busi") {
                        helper.getView<View>(R.id.iv_buy_vip).visibility = View.GONE
                    } else {
                        helper.setImageResource(R.id.iv_buy_vip,
                            R.drawable.ic_work_clean_tail)
                        helper.setVisible(R.id.iv_buy_vip, true)
                        logEvent(item, helper.adapterPosition - headerLayoutCount, "mywork_unlogo_btn")
                    }
                }
                // 有数据页时显示 数据 按钮
                if (item.data_visible_url?.isNotEmpty() == true) {
                    helper.setText(R.id.tv_download, "数据")
                    helper.getView<View>(R.id.tv_download).visibility = VISIBLE
                    logEvent(item, helper.adapterPosition - headerLayoutCount, "to_works_data_view_from_list_btn", "show")
                }

            } else {
                helper.getView<View>(R.id.iv_buy_vip).visibility = View.GONE
            }
            helper.getView<View>(R.id.iv_buy_vip).visibility = View.GONE
            helper.getView<ImageView>(R.id.tv_promote_left_top)?.let {
                it.visibility = if (item?.icon_url.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The load runs even when icon_url is empty, in which case the view has already
                // been set to GONE.
                Glide.with(mContext).load(item.icon_url).into(helper.getView<ImageView>(R.id.tv_promote_left_top))
            }
            val title: String? = item.title
            helper.setText(R.id.tv_title, title)
            val ivCover = helper.getView<ImageView>(R.id.iv_cover)
            // Items with no cover URL get an empty URL, so the cover load fails and the
            // promotion and unlock views below are still bound.
            var url: String = item.showImageUrl ?: ""
            // Only urls ending in .png, .jpg or .jpeg get the resize, crop and rounded-corner
            // processing query; for example, a.jpg becomes a.jpg?x-oss-process=... while urls that
            // already carry a query are left unchanged.
            if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                url = "$url?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
            }
            val placeholder = R.mipmap.works_ic_placeholder
            val roundingRadius = DensityUtil.dip2px(mContext, 6F)
            (ivCover.getTag(R.id.iv_cover) as? SimpleTarget<*>)?.let { Glide.with(mContext).clear(it) }
            // Clears any request aimed directly at the view, such as the second-stage load started
            // in onResourceReady.
            Glide.with(mContext).clear(ivCover)
            val coverTarget = Glide.with(mContext)
                .load(url)
                .transform(RoundedCorners(roundingRadius))
                .placeholder(placeholder)
                .into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        val requestBuilder: RequestBuilder<Drawable?> = Glide.with(mContext).load(resource)
                        val rounding = DensityUtil.dip2px(mContext, 6F)
                        requestBuilder.transform(
                            RoundedCorners(rounding)
                        ).placeholder(placeholder).into(ivCover)
                    }
                })
            // The target is stored under the iv_cover tag key so the next bind can find and clear
            // it.
            ivCover.setTag(R.id.iv_cover, coverTarget)


            // 这里处理裂变推广
            when (CampaignStatusResolver.resolve(b)) {
                0 -> {
                    // 未添加
                    helper.setVisible(R.id.ll_left_container, true)
                    helper.setVisible(R.id.iv_left_add_promote, true)
                    helper.getView<View>(R.id.cl_add_promote).visibility = View.GONE
                    helper.getView<View>(R.id.right_src).visibility = View.GONE
                    helper.getView<TextView>(R.id.left_title).visibility = View.GONE
                    helper.setText(R.id.left_content, "添加裂变推广，10倍传播效果")
                }
                1 -> {
                    helper.setVisible(R.id.ll_left_container, true)
                    helper.setVisible(R.id.left_title, true)
                    helper.getView<View>(R.id.cl_add_promote).visibility = View.GONE
                    helper.setVisible(R.id.right_src, true)
                    helper.getView<ImageView>(R.id.iv_left_add_promote).visibility = View.GONE
                    helper.setText(R.id.left_content, "查看正在进行的裂变推广")
                }
                2 -> {
                    helper.getView<View>(R.id.right_src).visibility = View.GONE
                    helper.setVisible(R.id.cl_add_promote, true)
                    helper.getView<TextView>(R.id.left_title).visibility = View.GONE
                    helper.getView<LinearLayout>(R.id.ll_left_container).visibility = View.GONE
                    // The ended message includes the plan count; for example, 3 shows as 3
                    // followed by the ended-campaign text.
                    helper.setText(R.id.left_content, "${item?.campaign_plan_num}个裂变推广已结束")
                }
                else -> {
                    helper.getView<View>(R.id.ll_left_container).visibility = View.GONE
                    helper.getView<View>(R.id.cl_add_promote).visibility = View.GONE
                }
            }

            val myProjectModel = b
            val freeTemplate = myProjectModel.free_template
            // Unlock info only appears for free templates of type 1. An unlock_status of 0 hides
            // it, -1 shows progress such as 2/5 from helper_cnt and unlock_target, and any other
            // status shows the success text.
            if (freeTemplate != null && freeTemplate.type == 1) {
                if (myProjectModel.free_template == null || myProjectModel.free_template?.unlock_status != 0) {
                    helper.getView<ImageView>(R.id.iv_buy_vip).visibility = View.GONE
                    // 处理 tv_unlock_info
                    helper.getView<TextView>(R.id.tv_unlock_info).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tv_unlock_info).text =
                        myProjectModel.free_template?.let { it ->
                            if (it.unlock_status == -1) {
                                "解锁中${it.helper_cnt}/${it.unlock_target}"
                            } else {
                                "解锁成功"
                            }
                        } ?: "解锁成功"
                } else {
                    helper.getView<TextView>(R.id.tv_unlock_info).visibility = View.GONE
                }
            } else
                helper.getView<TextView>(R.id.tv_unlock_info).visibility = View.GONE

        } else if (b is WorkFolder) {
            // Folder rows only get their name; the child click ids registered above still apply to
            // them.
            helper.setText(R.id.tv_title, b.name)
        }
    }

    /**
     * Resolved once, when the adapter is constructed, through the router path; the cast fails at
     * construction if navigation does not return a JumpProvider.
     */
    private val jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * Maps numeric type codes onto the type strings above; any unlisted code, for example 100,
     * falls through to posterType.
     */
    fun resolveTypeOf(type: Int): String? {
        return when (type) {
            320, 321, 322 -> {
                videoType
            }
            317, 318, 319 -> {
                makaType
            }
            3000,3001,3004,3005,3006,3100,3101,3102 -> {
                newVideoType
            }
            else -> posterType
        }
    }

    /**
     * p is the data-list position computed by the callers, and eventType defaults to show for
     * impression events.
     */
    fun logEvent(item: MyProjectModel, p: Int, objType: String, eventType: String = "show"){
        val customData = linkedMapOf<String, String>()
        customData["event_type"] = eventType
        customData["page_type"] = "mywork_page"
        customData["page_id"] = "mywork_page"
        // The page and parent fields all use the same instance id, taken for the mywork_page key.
        customData["page_inst_id"] =
            LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("mywork_page")
        customData["parent_type"] = "mywork_page"
        customData["parent_id"] = "mywork_page"
        customData["parent_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("mywork_page")
        customData["object_type"] = objType
        // A null workId is logged as fixed placeholder text, so the map always holds a non-null
        // object_id.
        customData["object_id"] = item.workId ?: "找不到ID"
        customData["object_inst_id"] = item.workInsId
        customData["event_id"] = item.workEventId
        customData["object_order"] = p.toString()
        MakaLogManagerNew.instance.logNew(customData)
    }

}
