/*
 * Binds a mixed list of classify heads, tag rows and image items into a grid list. The nested
 * ItemTypeDelegate maps each item's class to a type constant, the init block ties each type to a
 * layout and a span size, and convert fills the views for that type. A tag tap in a text row is
 * passed to onTagSelectedListener as the row's data index and the tapped tag's index. Items of any
 * other class throw IllegalArgumentException, both when typed and when bound.
 */
package com.garlanex.store.ui.classify

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.classify.ClassifyContentImage
import com.garlanex.store.data.classify.ClassifyContentText
import com.garlanex.store.data.classify.ClassifyHead
import com.zhy.view.flowlayout.TagFlowLayout

class ClassifyRecyclerAdapter : BaseQuickAdapter<Any, BaseViewHolder>(null) {

    init {
        setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                // Head and text rows take the whole row, image items one cell
                return when (getDefItemViewType(position)) {
                    TYPE_HEAD, TYPE_TEXT -> 3
                    else -> 1
                }
            }
        })
        // The types must be registered before any item is bound, because the delegate picks a
        // layout only through these type-to-layout pairs.
        multiTypeDelegate = ItemTypeDelegate().apply {
            registerItemType(TYPE_HEAD, R.layout.store_recycler_item_classify_head)
                    .registerItemType(TYPE_TEXT, R.layout.store_recycler_item_classify_content_text)
                    .registerItemType(TYPE_IMAGE, R.layout.store_recycler_item_classify_content_image)
        }
    }

    /**
     * The first argument is the row's index in the data list, which is the holder position minus
     * the header count. The second argument is the tapped tag's index within that row.
     */
    var onTagSelectedListener: ((Int, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Binding is skipped when either the item or the adapter's context is null.
        item ?: return
        val context = mContext ?: return
        when (item) {
            is ClassifyHead -> {
                helper.setText(R.id.title, item.text)
            }
            is ClassifyContentText -> {
                val tagFlowLayout: TagFlowLayout = helper.getView(R.id.tags)
                // A new tag adapter is built on every bind, so a recycled row always shows the
                // tags of its current item.
                tagFlowLayout.adapter = ClassifyTagAdapter(context, item.classifies)
                // A limit of one means at most one tag can be selected in a row.
                tagFlowLayout.setMaxSelectCount(1)
                tagFlowLayout.setOnTagClickListener { _, position, _ ->
                    onTagSelectedListener?.invoke(helper.adapterPosition - headerLayoutCount, position)
                    true
                }
            }
            is ClassifyContentImage -> {
                // The corner radius is 4dp converted to pixels for the device's density.
                Glide.with(context)
                        .load(item.classify.imageUrl)
                        .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                        .into(helper.getView<ImageView>(R.id.image))
                helper.setText(R.id.content, item.classify.name)
                val tips = item.classify.tips
                // A badge is shown only when both the hasTips flag and the tips object are
                // present. Otherwise both badge views are hidden, so a recycled view drops its old
                // badge.
                if (item.classify.hasTips && tips != null) {
                    val ivBadge = helper.getView<ImageView>(R.id.iv_badge)
                    val tvBadge = helper.getView<TextView>(R.id.tv_badge)
                    // The type "text" shows a coloured text badge. Any other type, null included,
                    // shows an image badge loaded from a URL.
                    when (tips.type) {
                        "text" -> {
                            ivBadge.visibility = View.GONE
                            tvBadge.visibility = View.VISIBLE
                            tips.value?.let { vv ->
                                vv.bg_color?.let { color ->
                                    tvBadge.background = GradientDrawable().apply {
                                        shape = GradientDrawable.RECTANGLE
                                        // Color.parseColor throws IllegalArgumentException when
                                        // the string is not a colour it can parse.
                                        setColor(Color.parseColor(color))
                                        val cornerRadius = context.resources.getDimension(R.dimen.sw_px_11)
                                        // The eight values are x/y radius pairs for the top-left,
                                        // top-right, bottom-right and bottom-left corners. With
                                        // the last pair set to 0, the bottom-left corner stays
                                        // square.
                                        cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                                                cornerRadius, cornerRadius, 0f, 0f)
                                    }
                                }
                                tvBadge.setTextColor(Color.parseColor(vv.font_color))
                                vv.text?.let { text ->
                                    tvBadge.text = text
                                }
                            }
                        }
                        else -> {
                            tvBadge.visibility = View.GONE
                            ivBadge.visibility = View.VISIBLE
                            tips.value?.let { v ->
                                v.url?.let { url ->
                                    Glide.with(context).load(url).into(ivBadge)
                                }
                            }
                        }
                    }
                } else {
                    helper.setVisible(R.id.iv_badge, false)
                    helper.setVisible(R.id.tv_badge, false)
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * Used by the adapter to get each item's view type, which then selects both the layout and the
     * span size.
     */
    class ItemTypeDelegate : MultiTypeDelegate<Any>() {
        override fun getItemType(item: Any?): Int {
            return when (item) {
                is ClassifyHead -> TYPE_HEAD
                is ClassifyContentText -> TYPE_TEXT
                is ClassifyContentImage -> TYPE_IMAGE
                else -> throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    companion object {
        private const val TYPE_HEAD = 1
        private const val TYPE_IMAGE = 2
        private const val TYPE_TEXT = 3
    }

}
