/*
 * Shows templates as a two-column grid of cards. Each bind sizes the card from the screen width
 * and the template's own dimensions, loads its preview with Glide, and labels free or unlockable
 * templates on tablets. When binding reaches a set distance from the end, it asks the listener for
 * more data. The listener must be set before the first bind. The caller must clear loadingMore
 * after each page arrives, since the adapter only ever sets it.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.TemplateBean
import java.math.BigDecimal

class TemplateCenterRecyclerAdapter(
    var context: Context,
    var templateList: ArrayList<TemplateBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is lateinit and is used during every bind, so binding before setOnItemClickListener
     * throws.
     */
    private lateinit var mOnItemClickListener: OnItemClickListener2
    private var loadMoreThreshold = 2
    /**
     * The provider is looked up through the router on first use, with no locking. It is only read
     * from onBindViewHolder.
     */
    private val mJumpProvider = lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }
    /**
     * Set to true when a page is requested and never reset here. Until the caller sets it back to
     * false, no further onLoadMore calls are made.
     */
    var loadingMore = false

    interface OnItemClickListener2 {
        fun onItemClick(data: List<TemplateBean>, position: Int)
        fun onLoadMore()
    }

    override fun getItemCount(): Int {
        return templateList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateCenterViewHolder) {
            val templateBean = templateList[position]

            // Ask the image service for a resized, cropped and rounded thumbnail
            if (templateBean.thumbnail.endsWith(".png") || templateBean.thumbnail.endsWith(".jpg") || templateBean.thumbnail.endsWith(
                    ".jpeg"
                )
            ) {
                // The bean itself is changed here. Once the suffix is added, the URL no longer
                // ends in an image extension, so later binds don't append it again.
                templateBean.thumbnail =
                    templateBean.thumbnail + "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"

            }

            val layoutParams = holder.thumbnailView.layoutParams
            // Screen width minus three 6dp gaps, halved. For example, a 1080px screen with 6dp =
            // 18px gives (1080 - 54) / 2 = 513.
            layoutParams.width = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 6f) * 3) / 2

            // Height is capped at a 790:1404 aspect ratio of the item width
            val maxHeight = 1404 * (layoutParams.width / 790f)
            val widthRatio = templateBean.width.toFloat() / layoutParams.width

            // This is the same as checking whether the scaled height is above maxHeight. For
            // example, at width 513 the cap is about 911. A 1000x3000 template scales to about
            // 1539, so it is capped at 911. A 1000x1500 template gets 769.
            if (templateBean.height > maxHeight * widthRatio) {
                layoutParams.height = maxHeight.toInt()
            } else {
                layoutParams.height = (templateBean.height / widthRatio).toInt()

            }
            holder.thumbnailView.layoutParams = layoutParams

            Glide.with(context).load(templateBean.preview_img)
                .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                .error(R.mipmap.store_img_template_placeholder)
                .placeholder(R.mipmap.store_img_template_placeholder)
                .into(holder.thumbnailView)

            holder.specView.text = templateBean.spec_name

            holder.specView.setBackgroundResource(R.drawable.store_shape_template_spec)

            holder.itemView.setOnClickListener {
                mOnItemClickListener.onItemClick(templateList, position)
            }

            // This fires only on an exact match. With 20 items and a threshold of 2, it fires when
            // position 18 is bound.
            if (position == itemCount - loadMoreThreshold && !loadingMore) {
                mOnItemClickListener.onLoadMore()
                loadingMore = true
            }

            // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO.
            val isFree = templateBean.price.compareTo(BigDecimal.ZERO) == 0
            val applyDeduction = templateBean.free_template?.type == 1 && getJumpProvider().isTablet()

            // The free label takes priority over the unlock label.
            if (isFree && getJumpProvider().isTablet()) {
                holder.vipView.visibility = View.VISIBLE
                holder.vipView.text = "免费"
            } else if (applyDeduction) {
                holder.vipView.visibility = View.VISIBLE
                holder.vipView.text = "可免费解锁"
            } else {
                // Recycled holders may still show a label from a previous item, so it must be
                // hidden explicitly.
                holder.vipView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.store_recycler_item_search_result, parent, false)
        return TemplateCenterViewHolder(inflate)
    }


    fun setNewData(datas: List<TemplateBean>) {
        // This clears the same list object that was passed to the constructor.
        templateList.clear()
        templateList.addAll(datas)
        notifyDataSetChanged()
    }

    //进行分页
    fun addTemplates(templateBeanList: List<TemplateBean>) {
        // 分页
        if (templateBeanList.isNotEmpty()) {
            // Insertion starts at the old size. For example, 20 items plus 10 new ones means 10
            // inserted at index 20.
            templateList.addAll(templateBeanList)
            // 刷新界面
            notifyItemRangeInserted(templateList.size - templateBeanList.size, templateBeanList.size)
        }
    }

    /**
     * The threshold is counted back from the last item.
     */
    fun setLoadMoreThreshold(loadMoreThreshold: Int) {
        this.loadMoreThreshold = loadMoreThreshold
    }


    class TemplateCenterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var thumbnailView: ImageView = itemView.findViewById(R.id.iv_template)
        var vipView: TextView = itemView.findViewById(R.id.tv_vip)
        var specView: TextView = itemView.findViewById(R.id.tv_spec)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2) {
        mOnItemClickListener = onItemClickListener
    }


    private fun getJumpProvider(): JumpProvider {
        return mJumpProvider.value
    }
}
