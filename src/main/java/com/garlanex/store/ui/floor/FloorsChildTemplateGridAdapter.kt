/*
 * Shows a page of at most six templates from a shared list, starting at `offset`, in a
 * three-column RecyclerView grid. The first bind derives one cell size from that template's
 * width-to-height ratio, scaled to the holder's column width, and caches it in
 * itemWidth/itemHeight for every later bind. Each bind builds a resized preview URL and loads it
 * with Glide, as a GIF when the URL contains ".gif". On a failed load it posts one retry with the
 * unmodified preview URL if the holder still shows the same template. Clicks and exposures go to
 * the optional listener, and a label marks free or free-unlockable templates on tablets.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.store.R
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.utils.ClickUtils
import java.math.BigDecimal
import java.util.Collections

class FloorsChildTemplateGridAdapter(val context: Context, val template: ArrayList<TemplateBean>) : RecyclerView.Adapter<FloorsChildTemplateGridAdapter.ViewHolder>() {
    /**
     * Resolved through the router on first access in onBindViewHolder; the NONE mode means the
     * lazy initializer is not synchronized.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) { RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider }

    var listener: OnItemActionListener? = null
    var selectionCallback: ((Boolean) -> Unit)? = null

    var isFixedSize = false
    /**
     * itemWidth and itemHeight both at 0 mean no size is cached yet; resetting both to 0 makes the
     * next bind compute the size again.
     */
    var itemWidth = 0
    var itemHeight = 0
    /**
     * Index in template of the item shown at adapter position 0.
     */
    var offset = 0
    var lastOffset = 0

    override fun getItemCount(): Int {
        // Caps the count at six, so with 14 templates and offset 12 the count is 2.
        return if (template.size - offset > 6) {
            6
        } else {
            template.size - offset
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.store_grider_item_child_floor, parent, false)
        // The parent's measured width at creation time is what the holder uses for its column
        // width.
        return ViewHolder(parent.measuredWidth, view)
    }

    /**
     * Shuffles the shared list in place; offset and the cached cell size stay as they are, so the
     * same page slots show different templates.
     */
    fun shuffleTemplates() {
        Collections.shuffle(template)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding for positions past the end of the list.
        if (offset + position > template.size - 1) {
            return
        }
        // This local shadows the list property, which is why the retry closures below reach the
        // list through this@FloorsChildTemplateGridAdapter.
        val template = this.template[offset + position]
        val layoutParams = holder.ivTemplate.layoutParams

        var height: Int
        var width: Int
        // The item size is derived once from the first bound template and then reused for all items
        if (itemWidth == 0 && itemHeight == 0) {
            // For example, a 1000x500 template gives ratio 2, which takes the 1.2..4 branch:
            // height 85dp and width 170dp.
            val ratio = (template.width / template.height.toFloat())
            if (ratio >= 4) {
                width = DensityUtils.getScreenWidth(context).toInt()
                height = (width / ratio).toInt()
            } else if (ratio >= 1.2 && ratio < 4) {
                height = ConvertUtils.dp2px(85f)
                width = (height * ratio).toInt()
            } else if (ratio > 0.5 && ratio < 1.2) {
                width = ConvertUtils.dp2px(104f)
                height = (width / ratio).toInt()
            } else if (ratio > 0.4 && ratio <= 0.5) {
                width = ConvertUtils.dp2px(104f)
                height = ConvertUtils.dp2px(208f)
            } else {
                width = ConvertUtils.dp2px(104f)
                height = ConvertUtils.dp2px(260f)
            }

            // Only the height-to-width ratio of the bucket size carries forward. For example, 85dp
            // by 170dp gives 0.5, so a 349px column gets a 174px cell.
            val aspectRatio = height.toFloat() / width.toFloat()

            layoutParams.width = width
            layoutParams.height = height
            itemWidth = width
            itemHeight = height
            layoutParams.width = holder.columnWidth
            layoutParams.height = (aspectRatio * holder.columnWidth).toInt()
            itemWidth = layoutParams.width
            itemHeight = layoutParams.height
        } else {
            // Later items reuse the cached size whatever their own ratio is.
            width = itemWidth
            layoutParams.width = width
            height = itemHeight
            layoutParams.height = height
        }

        holder.ivTemplate.layoutParams = layoutParams

        // For GIFs a width-200 resize is appended after "&" or "?". For other images any query is
        // dropped and a width-500 resize is added, with a crop of 500*height/width in integer
        // math, so a 349x174 cell gives h_249.
        val url = if (template.preview_img.contains(".gif")) {
            template.preview_img + (if (template.preview_img.contains("?")) "&" else "?") + "x-oss-process=image/resize,w_200"
        } else if (template.preview_img.contains("?")){
            val endIndex = template.preview_img.indexOf("?")
            val previewUrl = template.preview_img.substring(0, endIndex)
            previewUrl + "?x-oss-process=image/resize,w_500/crop,h_" + 500 * height / width + "/rounded-corners,r_10"
        } else {
            template.preview_img + "?x-oss-process=image/resize,w_500/crop,h_" + 500 * height / width + "/rounded-corners,r_10"
        }

        // On the first failure the original preview image is loaded once without the resize parameters
        var rendered = false
        // asGif makes Glide decode the GIF URL as an animated GifDrawable.
        if (template.preview_img.contains(".gif")) {
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                            // rendered is local to this bind, so each bind retries at most once.
                            if(!rendered) {
                                // The retry runs later on the main thread through the item view's
                                // message queue, not inside the failure callback.
                                holder.itemView.post {
                                    // Drops the retry if the holder has since been recycled for
                                    // another item or the list was shuffled, because the item now
                                    // at its position is a different object.
                                    if (this@FloorsChildTemplateGridAdapter.template.getOrNull(offset + holder.adapterPosition) !== template) return@post
                                    Glide.with(context)
                                        .asGif()
                                        .load(template.preview_img)
                                        .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                                        .placeholder(R.mipmap.store_img_template_placeholder)
                                        .error(R.mipmap.store_img_template_placeholder)
                                        .into(holder.ivTemplate)
                                }
                                rendered = true
                            }
                            // Returning false lets Glide go on to show the error drawable on the
                            // target.
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide set the loaded resource on the image view
                            // as usual.
                            return false
                        }

                    })
                    .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                    .placeholder(R.mipmap.store_img_template_placeholder)
                    .error(R.mipmap.store_img_template_placeholder)
                    .into(holder.ivTemplate)
        } else {
            Glide.with(context)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            if(!rendered) {
                                holder.itemView.post {
                                    if (this@FloorsChildTemplateGridAdapter.template.getOrNull(offset + holder.adapterPosition) !== template) return@post
                                    Glide.with(context)
                                            .load(template.preview_img)
                                            .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                                            .placeholder(R.mipmap.store_img_template_placeholder)
                                            .error(R.mipmap.store_img_template_placeholder)
                                            .into(holder.ivTemplate)
                                }
                                rendered = true
                            }

                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                    })
                    .transform(RoundedCorners(DensityUtil.dp2px(context, 4f)))
                    .placeholder(R.mipmap.store_img_template_placeholder)
                    .error(R.mipmap.store_img_template_placeholder)
                    .into(holder.ivTemplate)
        }


        holder.specView.text = template.spec_name
        // Clicks that ClickUtils.isFastClick reports as fast are ignored.
        holder.itemView.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // position is the value captured at bind time, not the offset-adjusted list index.
            listener?.onItemClick(template, position)
        }

        // compareTo ignores scale, so a price of 0.00 counts as free, where equals against ZERO
        // would not match it.
        val isFreeTemplate = template.price.compareTo(BigDecimal.ZERO) == 0
        val canUnlockFree = template.free_template?.type == 1 && mJumpProvider.isTablet
        // Both labels appear only on tablets, and the plain free label takes precedence over the
        // unlockable one.
        if (isFreeTemplate && (mJumpProvider.isTablet)) {
            holder.vipView.visibility = View.VISIBLE
            holder.vipView.text = "免费"
        } else if (canUnlockFree) {
            holder.vipView.visibility = View.VISIBLE
            holder.vipView.text = "可免费解锁"
        } else {
            holder.vipView.visibility = View.GONE
        }

        // Fires on every bind, so rebinding after scrolling or notifyDataSetChanged reports the
        // same template again.
        listener?.onTemplateExposed(template.template_id, position)
    }


    inner class ViewHolder(var parentWidth: Int, view: View) : RecyclerView.ViewHolder(view) {
        var ivTemplate: ImageView = itemView.findViewById(R.id.iv_template)
        var specView: TextView = itemView.findViewById(R.id.tv_spec)
        var vipView: TextView = itemView.findViewById(R.id.tv_vip)
        var spacing = context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
        /**
         * Two gaps are removed from the parent width before splitting it into three columns; for
         * example, 1080px with 16px spacing gives (1080-32)/3 = 349px.
         */
        var columnWidth = (parentWidth - spacing * 2) / 3
    }

    interface OnItemActionListener {
        fun onItemClick(template: TemplateBean, position: Int)
        fun onRefresh()
        fun onTemplateExposed(templateId: String, position: Int)
    }
}
