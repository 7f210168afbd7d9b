/*
 * Lays out search results as a multi-column grid of two cell kinds: Template items and
 * EmptyTemplate placeholders, which ItemTypeDelegate maps to the two layouts registered in init.
 * For each bind, convert checks that a context exists and that it is not a destroyed Activity. It
 * then sizes the cell to one column of the screen width and caps its height at the 790:1404
 * proportion of that width. Template cells also load their image through Glide and fill the spec
 * text and a badge. The badge's text comes from the price, free_template and the lazily routed
 * jumpProvider's isTablet().
 */
package com.garlanex.store.ui.search.result

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.EmptyTemplate
import com.garlanex.store.data.Template

class SearchResultRecyclerAdapter(
    private val isStaggered: Boolean,
    private val columns: Int
) :
    BaseQuickAdapter<Any, BaseViewHolder>(null) {

    companion object {
        //占位符item
        const val PLACE_HOLDER: Int = 0x01

        //模板item
        const val TEMPLATE: Int = 0x02

    }

    //绑定多种布局
    class ItemTypeDelegate : MultiTypeDelegate<Any>() {
        /**
         * Any other class maps to -1, a type with no layout registered in init.
         */
        override fun getItemType(t: Any?): Int {
            return when (t) {
                is Template -> TEMPLATE
                is EmptyTemplate -> PLACE_HOLDER

                else -> -1
            }

        }
    }

    /**
     * Resolved through the router on first use, not at construction; the cast throws
     * ClassCastException if the route yields something else.
     */
    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager
            .getInstance()
            .build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    init {
        multiTypeDelegate = ItemTypeDelegate()
        multiTypeDelegate.also {
            it.registerItemType(TEMPLATE, R.layout.store_recycler_item_search_result)
                .registerItemType(PLACE_HOLDER, R.layout.store_recycler_item_blank_template)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {

        // Glide.with rejects a destroyed Activity, so binding stops early in that case, as it does
        // for a missing context or a null item.
        mContext ?: return
        item ?: return

        if (mContext is android.app.Activity) {
            if (mContext != null && (mContext as Activity).isDestroyed) {
                return
            }
        }

        when (item) {
            is Template -> {
                bindTemplate(helper, item)
            }

            is EmptyTemplate -> {
                val container = helper.getView<FrameLayout>(R.id.frame)
                val params = container.layoutParams
                // Example: screen 1080 px, 2 columns gives width 540 and maxHeight about 959.6. An
                // item 1080×3000 has scale 2 and exceeds 1919, so its height is capped at 959. An
                // item 1080×1000 gets 500.
                params.width = DensityUtil.getScreenWidth(mContext) / columns

                val maxHeight = params.width / 790f * 1404

                val scale = item.width / params.width.toFloat()

                if (item.height > maxHeight * scale) {
                    params.height = (maxHeight).toInt()
                } else {
                    params.height = (item.height / scale).toInt()
                }
                val msg = "height = ${params.height}"
                helper.getView<FrameLayout>(R.id.frame).layoutParams = params
            }
        }
    }

    private fun bindTemplate(helper: BaseViewHolder, item: Template) {

        //image
        val image = helper.getView<ImageView>(R.id.iv_template)
        val imageParams = image.layoutParams

        // Subtracts a 6 dp gutter on each side of every column. At 3x density with 2 columns that
        // is (1080 − 18·3) / 2 = 513 px.
        imageParams.width =
            (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 6f) * (columns + 1)) / columns

        val maxHeight = imageParams.width / 790f * 1404

        val scale = item.widthSearch / imageParams.width.toFloat()

        // Over-tall images are capped. Those whose width-to-height ratio is below 0.5 get 10%
        // extra height beyond the cap.
        if (item.heightSearch > maxHeight * scale) {
            if (item.widthSearch / item.heightSearch < 0.5) {
                imageParams.height = (maxHeight * 1.1).toInt()
            } else {
                imageParams.height = (maxHeight).toInt()
            }
        } else {
            imageParams.height = (item.heightSearch / scale).toInt()
        }
        image.layoutParams = imageParams

        val gif = !item.imageUrlSearch.contains(".gif")
        var imageUrl = item.imageUrlSearch

        if (item.imageUrlSearch.contains(".png") || item.imageUrlSearch.contains(".jpg") || item.imageUrlSearch.contains(
                ".jpeg"
            )
        ) {

            // Appends the resize/crop parameters with & if the URL already has a query, otherwise
            // with ?. The crop height keeps the cell's ratio at width 500, e.g. 911·500/513 = 887.
            if (item.imageUrlSearch.contains("?")) {
                imageUrl =
                    imageUrl + "&x-oss-process=image/resize,w_500/crop,h_${(imageParams.height * 500) / imageParams.width}/rounded-corners,r_10"
            } else {
                imageUrl =
                    imageUrl + "?x-oss-process=image/resize,w_500/crop,h_${imageParams.height * 500 / imageParams.width}/rounded-corners,r_10"
            }
        }

        // Taken when the URL contains .gif, so it is decoded as an animated GIF; other URLs load
        // as plain images.
        if (!gif) {
            Glide.with(mContext)
                .asGif()
                .load(imageUrl)
                .placeholder(R.mipmap.store_img_template_placeholder)
                .error(R.mipmap.store_img_template_placeholder)
                .into(image)
        } else {
            Glide.with(mContext).load(imageUrl)
                .placeholder(R.mipmap.store_img_template_placeholder)
                .error(R.mipmap.store_img_template_placeholder)
                .into(image)
        }

        val specTextView = helper.getView<TextView>(R.id.tv_spec)
        // With a tag the text reads tag·spec, otherwise just the spec.
        if (item.tagName.isNotEmpty()) {
            specTextView.text = "${item.tagName}·${item.spec}"
        } else {
            specTextView.text = item.spec
        }

        helper.setVisible(
            R.id.tv_vip,
            item.price == 0
        )

        val isFree = item.price == 0

        val isTemporarilyFree = item.free_template?.type == 1 && jumpProvider.isTablet()

        // Every branch below sets the badge again, replacing the visibility set above. On tablets,
        // price 0 shows 免费 and free_template type 1 shows 可免费解锁; any other case hides it.
        if (isFree && jumpProvider.isTablet()) {

            helper.setVisible(R.id.tv_vip, true)
            helper.getView<TextView>(R.id.tv_vip).text = "免费"

        } else if (isTemporarilyFree) {
            helper.setVisible(R.id.tv_vip, true)
            helper.getView<TextView>(R.id.tv_vip).text = "可免费解锁"
        } else {
            helper.setVisible(R.id.tv_vip, false)
        }
    }
}
