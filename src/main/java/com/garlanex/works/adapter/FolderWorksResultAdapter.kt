/*
 * Binds MyProjectModel items to one work-card layout in a grid with the given number of columns.
 * convert sets the VIP and bounty badges, the title and the online state. It also sizes the card
 * from the screen width so all columns fit, and loads the cover through Glide with rounded
 * corners. onCreateViewHolder detaches the empty, header and footer views from any earlier parent
 * before the base adapter builds a holder.
 */
package com.garlanex.works.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.works.R

class FolderWorksResultAdapter(private val columns: Int) :
    BaseQuickAdapter<MyProjectModel, BaseViewHolder>(R.layout.works_item_simple_work) {


    override fun convert(helper: BaseViewHolder, item: MyProjectModel?) {
        if (this.mContext == null || item == null) return

        helper.setVisible(R.id.iv_vip, item.isVipFree)

        var title = item.title!!
        // 处理悬赏任务标签
        if (title.startsWith("悬赏_")) {
            helper.setVisible(R.id.iv_xuanshang, true)
            title = title.removePrefix("悬赏_")
        } else {
            helper.setVisible(R.id.iv_xuanshang, false)
        }

        helper.setText(R.id.tv_title, title)
        // Offline items show the offline label and the controller overlay. Online items blank the
        // label and hide the overlay.
        helper.setText(R.id.tv_is_online, if (item.isOnline) "" else "已下线")

        helper.setVisible(R.id.rl_work_controller, !item.isOnline)

        val ivWork = helper.getView<ImageView>(R.id.iv_work)
        val rlWork = helper.getView<RelativeLayout>(R.id.rl_work)

        // 计算卡片布局大小及海报展示区域大小
        val itemWidth =
            (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20 + 8f * (columns - 1))) / columns
        // Card width is the screen width minus 20dp of outer margin and 8dp per gap, split evenly.
        // For example, a 1080px screen with 3 columns at density 3 gives (1080 - 108) / 3 = 324px.
        rlWork.layoutParams.width = itemWidth
        // Image height copies the card width, giving a square poster area.
        ivWork.layoutParams.height = rlWork.layoutParams.width
        rlWork.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT


        var coverUrl = item.firstImage
        // Only URLs ending in .png, .jpg or .jpeg get the image-processing query appended; other
        // covers load unchanged.
        if (coverUrl.endsWith(".png") || coverUrl.endsWith(".jpg") || coverUrl.endsWith(".jpeg")) {
            // 截取壁纸
            // 图片加圆角
            coverUrl += "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
        }

        val placeHolder = R.mipmap.works_ic_placeholder
        // Glide rounds the corners by 4dp on the client as well, on top of any rounding requested
        // in the query.
        Glide.with(this.mContext).load(coverUrl)
            .transform(RoundedCorners(DensityUtil.dp2px(this.mContext, 4F))).placeholder(
                placeHolder
            )
             .into(ivWork)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (emptyView != null) {
            // Each view is removed from its old parent so it can be attached afresh, since Android
            // refuses to add a view that already has a parent.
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

}
