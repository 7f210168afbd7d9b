/*
 * Binds TemplateBean items into one row layout, sizing each cover from the template's
 * width-to-height ratio before loading it with Glide. The first time a bean is bound, its preview
 * URL is rewritten in place with image processing parameters. The free and unlockable labels
 * appear only when jumpProvider reports a tablet. The public width and height fields hold the
 * pixel size from the most recent bind.
 */
package com.garlanex.store.ui.floor

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.TemplateBean
import java.math.BigDecimal

/** 模板数据adapter */
class FloorsChildWaterfallTemplateRecyclerAdapter(
    private val staggered: Boolean,
    private val columns: Int
) : BaseQuickAdapter<Any, BaseViewHolder>(null) {




    
    //声明成员变量width、height
    var width = 0
    var height = 0

    /**
     * Resolved on first use, which is the tablet check in bindTemplateItem. NONE skips locking, so
     * it expects access from a single thread.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }



    init {
        // This is the only registered layout, and ItemTypeDelegate returns 2 for any item, so
        // every row inflates the search-result layout.
        multiTypeDelegate = ItemTypeDelegate()
        multiTypeDelegate.registerItemType(2, R.layout.store_recycler_item_search_result)
    }

    class ItemTypeDelegate : MultiTypeDelegate<Any>() {
        override fun getItemType(t: Any?): Int {
            return when (t) {
                is TemplateBean -> 2
                else -> 2
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Null items are skipped, and items that are not TemplateBean get the layout without any
        // binding.
        if (item == null || mContext == null) return

        when (item) {
            is TemplateBean -> bindTemplateItem(helper, item)
        }
    }

    private fun bindTemplateItem(holder: BaseViewHolder, bean: TemplateBean) {
        val coverView = holder.getView<ImageView>(R.id.iv_template)
        val layoutParams = coverView.layoutParams
        //宽高比
        val aspectRatio = bean.width.toFloat() / bean.height
        //根据宽高比计算宽高
        val height: Int
        // The ratio uses float division. A zero height gives Infinity, which takes the first
        // branch with height 0. A 0/0 size gives NaN, which fails both comparisons and lands in
        // the 109×272 dp branch.
        var width = 109
        
        //统一设置固定宽度，高度根据宽高比调整，区分大长图
        if (aspectRatio > 0.5) {
            // 正常图：按比例计算高度
            width = ConvertUtils.dp2px(width.toFloat())
            // For example, a 400×600 template has a ratio of about 0.667. If 109 dp is 327 px, the
            // height is 327 / 0.667, about 490 px.
            height = (width / aspectRatio).toInt()
        } else if (aspectRatio > 0.4 && aspectRatio <= 0.5) {
            // 大长图：固定宽高
            width = ConvertUtils.dp2px(109f)
            height = ConvertUtils.dp2px(218f)
        } else {
            // 超长图：固定宽高
            width = ConvertUtils.dp2px(109f)
            height = ConvertUtils.dp2px(272f)
        }

        // The GIF check runs before the URL is changed, and none of the appended suffixes contain
        // ".gif".
        val isGif = bean.preview_img.contains(".gif")
        // 已拼接过处理参数的地址不再重复拼接
        if (!bean.preview_img.contains("x-oss-process")) {

            // The bean itself is mutated, so a later bind finds x-oss-process and leaves the URL
            // unchanged.
            if(isGif){
                bean.preview_img = bean.preview_img + (if (bean.preview_img.contains("?")) "&" else "?") + "x-oss-process=image/resize,w_200"
            } else{
                // With no existing query, the crop height keeps the cover's proportions at a width
                // of 500. For the 327×490 px example, h = 490 * 500 / 327 = 749 by integer
                // division.
                if (bean.preview_img.contains("?")) {
                    bean.preview_img += "&x-oss-process=image/resize,w_200"
                } else {
                    //圆角
                    bean.preview_img += "?x-oss-process=image/resize,w_500/crop,h_${height * 500 / width}/rounded-corners,r_10"
                }
            }
        }
        
        layoutParams.width = width
        layoutParams.height = height
        //记录宽高到成员变量
        this.width = width
        this.height = height
        // Reassigning layoutParams makes the view request a new layout with the computed size.
        coverView.layoutParams = layoutParams
        
        // 加载预览图，GIF使用asGif加载
        if (isGif) {
            // Both loads center-crop and then round the corners by 4 dp, and asGif keeps GIFs
            // animated.
            com.bumptech.glide.Glide.with(mContext)
                .asGif()
                .load(bean.preview_img)
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(mContext, 4f)))
                .placeholder(R.mipmap.store_img_template_placeholder)
                .error(R.mipmap.store_img_template_placeholder)
                .into(coverView)   
        } else {
            com.bumptech.glide.Glide.with(mContext)
                .load(bean.preview_img)
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(mContext, 4f)))
                .placeholder(R.mipmap.store_img_template_placeholder)
                .error(R.mipmap.store_img_template_placeholder)
                .into(coverView)   
        }


        val tv_spec = holder.getView<TextView>(R.id.tv_spec)
        tv_spec.setText(bean.spec_name)
        // compareTo is used instead of equals, so a price written as 0.00 also counts as zero.
        holder.setVisible(R.id.tv_vip, bean.price.compareTo(BigDecimal.ZERO) == 0)

        // 价格为0时免费
        val isFreeByPrice = (bean.price.compareTo(BigDecimal.ZERO) == 0)

        // 可免费解锁的模板
        val isUnlockableFree = bean.free_template?.type == 1 && jumpProvider.isTablet()

        // 显示免费或可免费解锁标签
        if (isFreeByPrice && jumpProvider.isTablet()) {
            // A zero price takes precedence over the unlock label. On a non-tablet both conditions
            // are false, so tv_vip ends up hidden.
            holder.setVisible(R.id.tv_vip, true)
            val tvVip = holder.getView<TextView>(R.id.tv_vip)
            tvVip.text = "免费"
        } else if (isUnlockableFree) {
            holder.setVisible(R.id.tv_vip, true)
            val tvVip = holder.getView<TextView>(R.id.tv_vip)
            tvVip.text = "可免费解锁"
        } else {
            holder.setVisible(R.id.tv_vip, false)
        }
    }

}
