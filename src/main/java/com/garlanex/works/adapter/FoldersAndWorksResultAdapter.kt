/*
 * Feeds a grid that mixes project works and work folders in one list of Any. A private delegate
 * picks a view type from each item's class, and init registers the work-card and folder-card
 * layouts for those types before any holder is created. convert binds works with a bounty badge,
 * audit label, online state and Glide cover, and binds folders with a name only. Both kinds size
 * their card from the screen width by the same rule. onCreateViewHolder first detaches the empty,
 * header and footer views from any earlier parents.
 */
package com.garlanex.works.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.works.R
import com.garlanex.works.domain.bean.WorkFolder

class FoldersAndWorksResultAdapter(private val columns: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(ArrayList<Any>()) {

    init {
        // The type numbers registered here must match what FoldersAndWorksItemTypeDelegate
        // returns: 1 for works and 2 for folders.
        multiTypeDelegate = FoldersAndWorksItemTypeDelegate()
        multiTypeDelegate!!.registerItemType(1, R.layout.works_item_simple_work)
            .registerItemType(2, R.layout.works_item_folder)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (this.mContext == null || item == null) return

        when (item) {
            is MyProjectModel -> {
                // A title starting with the bounty prefix shows the bounty icon and is displayed
                // without the prefix, so "悬赏_Poster" becomes "Poster".
                var title = item.title!!
                // 处理悬赏任务标签
                if (title.startsWith("悬赏_")) {
                    helper.setVisible(R.id.iv_xuanshang, true)
                    title = title.removePrefix("悬赏_")
                } else {
                    helper.setVisible(R.id.iv_xuanshang, false)
                }

                // Audit status "-1" shows a red failure label, "0" shows a blue in-review label,
                // and "1" hides the label.
                if(item.auditStatus == "-1"){
                    helper.setVisible(R.id.tv_audit, true)
                    helper.setText(R.id.tv_audit, "审核失败")
                    helper.setBackgroundRes(R.id.tv_audit, R.drawable.shape_red_bottom_rect_4)
                }
                if(item.auditStatus == "0"){
                    helper.setVisible(R.id.tv_audit, true)
                    helper.setText(R.id.tv_audit, "审核中")
                    helper.setBackgroundRes(R.id.tv_audit, R.drawable.shape_blue_bottom_rect_4)
                }
                if(item.auditStatus == "1"){
                    helper.setVisible(R.id.tv_audit, false)
                }

                helper.setText(R.id.tv_title, title)
                // Offline works show the offline text and the controller overlay. Online works
                // blank the text and hide the overlay.
                helper.setText(R.id.tv_is_online, if (item.isOnline) "" else "已下线")
                helper.setVisible(R.id.rl_work_controller, !item.isOnline)

                val ivWork = helper.getView<ImageView>(R.id.iv_work)
                val rlWork = helper.getView<RelativeLayout>(R.id.rl_work)
                val tvAudit = helper.getView<TextView>(R.id.tv_audit)

                // 计算卡片布局大小及海报展示区域大小
                val itemWidth =
                    (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20 + 8f * (columns - 1))) / columns
                // Width is the screen width minus 20dp plus 8dp per gap, divided by columns. With
                // 2 columns on a 720px screen at density 2, that is (720 - 56) / 2 = 332px.
                rlWork.layoutParams.width = itemWidth
                // Image height copies the width, so the poster area is square.
                ivWork.layoutParams.height = rlWork.layoutParams.width
                rlWork.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT


                var coverUrl: String? = null
                if ("maka" == item.type) {
                    coverUrl = item.showImageUrl
                } else {
                    coverUrl = item.showImageUrl
                }
                // A null URL still goes to Glide, which then shows the placeholder.
                if (coverUrl != null && (coverUrl.endsWith(".png") || coverUrl.endsWith(".jpg") || coverUrl.endsWith(".jpeg"))) {
                    // 截取壁纸
                    // 图片加圆角
                    coverUrl += "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
                }

                val placeHolder = R.mipmap.works_ic_placeholder
                // Glide also rounds the corners by 4dp on the client, in addition to any rounding
                // requested in the query.
                Glide.with(this.mContext).load(coverUrl)
                    .transform(RoundedCorners(DensityUtil.dp2px(this.mContext, 4F)
                    )).placeholder(placeHolder)
                     .into(ivWork)
            }

            is WorkFolder -> {
                // Folders use the same width rule and square image area as works, so both card
                // kinds line up in the grid.
                val rlWork = helper.getView<RelativeLayout>(R.id.rl_work)
                val ivWork = helper.getView<ImageView>(R.id.iv_work)

                // 计算卡片布局大小及海报展示区域大小
                val itemWidth =
                    (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20 + 8f * (columns - 1))) / columns
                rlWork.layoutParams.width = itemWidth
                ivWork.layoutParams.height = rlWork.layoutParams.width
                rlWork.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // Only the folder name is bound here; the folder image is sized but no picture is
                // loaded into it.
                helper.setText(R.id.tv_title, item.name)
            }
        }
    }


    /**
     * The empty, header and footer views are detached here as in the single-type adapter, so they
     * can be attached again without Android's already-has-a-parent error.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (emptyView != null) {
            val oldParent = emptyView.parent
            if (oldParent is ViewGroup) {
                oldParent.removeView(emptyView)
            }
        }
        if (headerLayout != null) {
            val oldParent = headerLayout.parent
            if (oldParent is ViewGroup) {
                oldParent.removeView(headerLayout)
            }
        }
        if (footerLayout != null) {
            val oldParent = footerLayout.parent
            if (oldParent is ViewGroup) {
                oldParent.removeView(footerLayout)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    private class FoldersAndWorksItemTypeDelegate : MultiTypeDelegate<Any>() {
        /**
         * Works map to 1 and folders to 2, matching the layouts registered in init; any other
         * object gets 3.
         */
        override fun getItemType(t: Any?): Int {
            return if (t is MyProjectModel) {
                1
            } else if (t is WorkFolder) {
                2
            } else {
                3
            }
        }
    }

}
