/*
 * Shows a list of template cards followed by at most one footer row, and forwards clicks on either
 * to an OnTemplateClickListener. Card data comes from the constructor or setTemplates. Footer
 * views are gathered into one lazily built vertical LinearLayout that counts as a single extra
 * item only while it has children. Binding sizes each card from the template's width-to-height
 * ratio, builds the spec label and its background from tagName and tagColors, and loads the cover
 * with Glide, pausing or resuming requests according to the images-paused flag.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ActivityChecker
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.Template
import com.garlanex.store.utils.ClickUtils

class FloorsChildRecyclerAdapter(private val context: Context, private var templates: List<Template>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    internal var listener: OnTemplateClickListener? = null
    /**
     * Read only while binding, so changing it affects cards bound afterwards, not cards already on
     * screen.
     */
    private var imagesPaused = false
    
    // FooterView管理
    private var footerContainer: LinearLayout? = null
    private val jumpProvider: JumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    fun setListener(listener: OnTemplateClickListener?) {
        this.listener = listener
    }

    fun getListener(): OnTemplateClickListener? {
        return listener
    }

    fun setImagesPaused(paused: Boolean) {
        imagesPaused = paused
    }
    
    fun isImagesPaused(): Boolean {
        return imagesPaused
    }
    
    /** 添加底部View */
    fun addFooterView(view: View) {
        // -1 is out of range, so the view is appended after any existing footer views.
        addFooterView(view, -1)
    }

    /** 移除所有依附View */
    fun clearFooterViews() {
        // Skips the full refresh when there is no footer row to remove.
        if (getFooterCount() == 0) return
        footerContainer?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }

    /** 添加依附View到指定位置 */
    fun addFooterView(view: View, index: Int) {
        ensureFooterContainer()
        val count = footerContainer!!.childCount
        // Out-of-range indexes append: with 2 children, index 5 or -1 becomes 2, while index 1
        // inserts between them.
        val fixIndex = if (index < 0 || index > count) count else index
        footerContainer!!.addView(view, fixIndex)
        // Only the first child makes the footer row appear; later children just grow the existing
        // container without notifying the adapter.
        if (footerContainer!!.childCount == 1) {
            try {
                // itemCount already includes the new footer, so with 3 templates this notifies
                // position 3.
                notifyItemInserted(itemCount - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    class FloorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverImage: ImageView
        var specText: TextView
        var vipText: TextView

        init {
            coverImage = itemView.findViewById(R.id.iv_template)
            specText = itemView.findViewById(R.id.tv_spec)
            vipText = itemView.findViewById(R.id.tv_vip)
        }
    }

    fun setTemplates(templates: List<Template>) {
        this.templates = templates
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The footer adds at most one row, however many views it holds.
        return templates.size + getFooterCount()
    }

    // 5: 底部, 4: 模板
    override fun getItemViewType(position: Int): Int {
        // Every position at or past templates.size is the footer, so footer views stay after all
        // templates.
        return if(isFooterPosition(position)) {
            5
        } else {
            4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            // 底部
            is FloorsParentRecyclerAdapter.FooterViewHolder -> {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The listener is looked up at click time, so a later setListener still
                        // applies to footers bound earlier.
                        val clickListener = getListener()
                        clickListener?.onFooterClick()
                    }
                })
            }

            // 楼层
            is FloorsViewHolder -> {
                // Safe to index here because type 4 is returned only for positions below
                // templates.size.
                val template = templates[position]
                // 给第一个item的左边加外边距
                val rvlp: ViewGroup.MarginLayoutParams? = holder.itemView.layoutParams as? RecyclerView.LayoutParams
                val marginStart = if (position == 0) {
                    context.resources.getDimensionPixelSize(R.dimen.sw_px_6)
                } else {
                    0
                }
                rvlp?.marginStart = marginStart
                
                if (template.tagName.isNotEmpty()) {
                    // "FF0000,0000FF" gives a red-to-blue gradient. A value without a comma uses
                    // one color for both ends. A blank value leaves startColor empty and falls to
                    // the drawable background.
                    val colors = template.tagColors.split(',')
                    var startColor = ""
                    var endColor = ""

                    if (colors.isNotEmpty()) {
                        if (colors.size == 1) {
                            startColor = colors[0]
                            endColor = colors[0]
                        } else {
                            startColor = colors[0]
                            endColor = colors[1]
                        }
                    }
                    
                    if (startColor.isNotEmpty() && endColor.isNotEmpty()) {
                        // 显示标签名与规格
                        holder.specText.text = template.tagName + "·" + template.spec

                        // 设置渐变背景
                        val gradientDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                Color.parseColor("#" + startColor),
                                Color.parseColor("#" + endColor)
                            )
                        ).apply {
                            cornerRadius = context.resources.getDimension(R.dimen.sw_px_9)
                        }
                        holder.specText.background = gradientDrawable
                    } else {
                        holder.specText.text = template.tagName + "·" + template.spec
                        holder.specText.setBackgroundResource(R.drawable.store_shape_template_spec)
                    }
                } else {
                    holder.specText.text = template.spec
                    holder.specText.setBackgroundResource(R.drawable.store_shape_template_spec)
                }

                val coverImage = holder.coverImage
                val lp = coverImage.layoutParams
                // Float division, e.g. 300x200 gives 1.5. A zero height makes the ratio infinite
                // and takes the first branch. Zero for both gives NaN, which fails every
                // comparison and ends in the last branch.
                val ratio = 1F * template.width / template.height

                val width: Int
                val height: Int
                if (ratio >= 4) {
                    // 超长图，宽度为屏幕宽度，高度等比缩放
                    width = DensityUtils.getScreenWidth(context)
                    // Divides by the truncated ratio: at 4.5 with a 1080px screen, height is
                    // 1080/4 = 270, not 240.
                    height = width / ratio.toInt()
                } else if (ratio.toDouble() >= 1.2 && ratio < 4) {
                    // 横图，统一高度
                    height = ConvertUtils.dp2px(85f)
                    // At ratio 1.5 the width is 85dp in px times 1.5, truncated to an int.
                    width = (height * ratio).toInt()
                } else if (ratio.toDouble() > 0.5 && ratio.toDouble() < 1.2) {
                    // 方图，统一宽度
                    width = ConvertUtils.dp2px(104f)
                    // At ratio 0.8 the height is 104dp in px divided by 0.8, i.e. 130dp.
                    height = (width / ratio).toInt()
                } else { // 0.0 - 0.5
                    // 竖图，统一宽高
                    width = ConvertUtils.dp2px(104f)
                    // A ratio of exactly 0.5 lands here, because the square branch requires more
                    // than 0.5.
                    height = ConvertUtils.dp2px(208f)
                }
                lp.width  = width
                lp.height = height
                coverImage.layoutParams = lp

                // 设置总高度
                val rvparenttlp = holder.itemView.layoutParams
                // The item takes the cover's height, so each card is exactly as tall as its image
                // box.
                rvparenttlp.height = height
                holder.itemView.layoutParams = rvparenttlp

                // Images load only when ActivityChecker.isValid accepts the context.
                if(ActivityChecker.isValid(context)) {
                    // Pausing or resuming acts on all Glide requests for this context, not just
                    // this card.
                    if (imagesPaused) {
                        Glide.with(context).pauseRequests()
                    } else {
                        Glide.with(context).resumeRequests()
                    }
                    // override decodes at the computed box size. The two transforms are passed in
                    // this order: 4dp rounded corners, then ImageUrlTransform.
                    Glide.with(context)
                        .load(template.imageUrl)
                        .override(width, height)
                        .placeholder(R.mipmap.store_img_template_placeholder)
                        .error(R.mipmap.store_img_template_placeholder)
                        .transform(
                            RoundedCorners(DensityUtil.dp2px(context, 4F)),
                            ImageUrlTransform(template.imageUrl)
                        )
                        .into(coverImage)
                }

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Clicks that ClickUtils reports as too fast are dropped.
                        if (ClickUtils.isFastClick()) {
                            return
                        }
                        val clickListener = getListener()
                        // template and position are captured at bind time and are not re-read at
                        // click.
                        clickListener?.onTemplateClick(template, position)
                    }
                })

                // 判断是否会员并处理显示。等于0的时候才会显示会员标致
                if (template.price == 0) {
                    holder.vipText.visibility = View.VISIBLE
                } else {
                    holder.vipText.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder
        when (viewType) {
            5 -> {
                // The single footer container is reused for every footer holder, and a view can
                // have only one parent, so it is detached from its previous parent before being
                // wrapped again.
                if (footerContainer?.parent != null) {
                    (footerContainer?.parent as? ViewGroup)?.removeView(footerContainer)
                }
                ensureFooterContainer()
                holder = FloorsParentRecyclerAdapter.FooterViewHolder(footerContainer!!)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_floor, parent, false)
                holder = FloorsViewHolder(view)
            }
        }
        return holder
    }
    
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FloorsViewHolder) {
            try {
                // Clears any pending or finished load so a reused view does not show or receive
                // the previous card's image.
                Glide.with(holder.coverImage.context).clear(holder.coverImage)
            } catch (e: Exception) {
                // 忽略Glide异常
            }
        }
    }

    private fun isFooterPosition(i: Int): Boolean {
        return i >= templates.size
    }

    /**
     *
     * 模板点击
     *
     */
    interface OnTemplateClickListener {
        fun onTemplateClick(template: Template, position: Int)
        fun onFooterClick()
    }

    fun getFooterCount(): Int {
        // Returns 1 for any non-zero number of children and 0 before the container exists or once
        // it is empty.
        return if (footerContainer != null && footerContainer!!.childCount != 0) 1 else 0
    }

    private fun ensureFooterContainer() {
        if (footerContainer == null) {
            footerContainer = LinearLayout(context)
            footerContainer!!.orientation = LinearLayout.VERTICAL
            // Created once and kept across holders. It wraps its width and matches the parent's
            // height.
            footerContainer!!.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

}
