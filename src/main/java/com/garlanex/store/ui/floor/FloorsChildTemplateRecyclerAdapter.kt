/*
 * Feeds a RecyclerView with template preview cards followed by at most one footer row. The footer
 * row is a single lazily built vertical LinearLayout that callers fill through addFooterView and
 * empty through clearFooterViews. getItemCount and getItemViewType treat every position past the
 * template list as the footer, and the footer counts only while its container holds a child view.
 * Binding a card sizes its image from the aspect ratio of the first template bound, loads a
 * resized preview with Glide and retries once with the raw URL on failure, then sets the spec and
 * free labels. Taps and per-bind notices go to the OnItemClickListener2 set through
 * onItemClickListener.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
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

/**
 * 包含页脚布局的模板列表适配器
 */
class FloorsChildTemplateRecyclerAdapter(private val context: Context, templateList: List<TemplateBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced wholesale by setTemplates; positions below its size are template cards, and
     * anything after them is the footer.
     */
    private var templates: List<TemplateBean> = templateList
    private var itemClickListener: OnItemClickListener2? = null

    /**
     * Resolved once at construction through the router; its isTablet flag gates both free labels
     * in onBindViewHolder.
     */
    private val jumpProvider: JumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * 页脚布局
     */
    private var footerLayout: LinearLayout? = null

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; the Glide failure callbacks use it to start the retry load there instead of
     * inside the callback.
     */
    var handler= Handler()
    /**
     * Cached image size in pixels, shared with itemHeight; both zero means not yet computed, and
     * once set they are reused for every later card, including after setTemplates.
     */
    var itemWidth:Int=0
    var itemHeight:Int=0

    var itemMargin:Int=0

    var footerVisible=false

    /**
     * Callbacks to the host for footer taps, template taps, and a notice with the template id that
     * is sent on each bind.
     */
    interface OnItemClickListener2 {
        fun onFooterClick()
        fun onTemplateClick(floor: TemplateBean, index: Int)
        fun onTemplateIdClick(templateId: String, index: Int)
    }

    var onItemClickListener: OnItemClickListener2?
        get() = itemClickListener
        set(value) {
            itemClickListener = value
        }

    /**
     * Swaps the list and redraws every row; the cached item size is kept, so new templates with
     * another ratio still get the old size.
     */
    fun setTemplates(templates: List<TemplateBean>) {
        this.templates = templates
        notifyDataSetChanged()
    }

    /**
     * Non-footer types inflate a fresh card layout, while the footer type always wraps the same
     * footerLayout instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType != VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(this.context)
                .inflate(R.layout.store_recycler_item_child_floor, parent, false)
            FloorsViewHolder(view)
        } else {
            // 从原父视图中移除 footerLayout
            val parentView = footerLayout?.parent as? ViewGroup
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the shared container is detached from its previous holder
            // first.
            parentView?.removeView(footerLayout)

            // Creates the container if no footer was ever added, so the non-null assertion below
            // holds.
            ensureFooterLayout()
            FloorsParentRecyclerAdapter.FooterViewHolder(footerLayout!!) // 直接使用 footerLayout 作为 View
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FloorsViewHolder) {
            try {
                // Cancels any pending Glide request on the recycled card so a late result does not
                // land in a view that now shows another template; any failure here is ignored.
                Glide.with(holder.imageView.context).clear(holder.imageView)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FloorsParentRecyclerAdapter.FooterViewHolder) {
            // The listener is reset on each bind and looks up onItemClickListener when tapped, so
            // a listener set later still receives footer taps.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onFooterClick()
            }
        } else if (holder is FloorsViewHolder) {
            val template = templates[position]
            val layoutParams = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            // Only the first card gets a start margin; the explicit 0 matters because holders are
            // reused, and a holder that once showed position 0 would otherwise keep its margin.
            layoutParams?.marginStart = if (position == 0) context.resources.getDimensionPixelSize(R.dimen.sw_px_6) else 0

            // 设置imageView的宽高（宽高缓存在适配器中，只计算一次）
            val imageParams = holder.imageView.layoutParams
            // Only the first template bound decides the size for all cards.
            if (itemWidth == 0 && itemHeight == 0) {
                when {
                    // The ratio is width / height as a float. For example, 600 x 300 gives 2.0,
                    // which falls in the [1.2, 4) branch: the height becomes ConvertUtils.dp2px(85f) and the
                    // width becomes twice that. A ratio of exactly 0.5 takes the fourth branch,
                    // and anything at or below 0.4 takes the else branch.
                    template.width / (template.height * 1f) >= 4 -> {
                        itemWidth = DensityUtils.getScreenWidth(context)
                        // The ratio is truncated to an Int before dividing: a 1080 px screen and a
                        // 900 x 200 template give ratio 4.5, truncated to 4, so the height is 270
                        // rather than 240.
                        itemHeight = itemWidth / (template.width.toFloat() / template.height.toFloat()).toInt()
                    }
                    template.width / (template.height * 1f) >= 1.2 && template.width / (template.height * 1f) < 4 -> {
                        itemHeight = ConvertUtils.dp2px(85f)
                        itemWidth = (itemHeight * (template.width.toFloat() / template.height.toFloat())).toInt()
                    }
                    template.width / (template.height * 1f) > 0.5 && template.width / (template.height * 1f) < 1.2 -> {
                        itemWidth = ConvertUtils.dp2px(104f)
                        // For 300 x 400 the ratio is 0.75, so the height is the 104dp width
                        // divided by 0.75, about four thirds of it.
                        itemHeight = (itemWidth / (template.width.toFloat() / template.height.toFloat())).toInt()
                    }
                    template.width / (template.height * 1f) > 0.4 && template.width / (template.height * 1f) <= 0.5 -> {
                        itemWidth = ConvertUtils.dp2px(104f)
                        // Fixed box with height twice the width for ratios in (0.4, 0.5].
                        itemHeight = ConvertUtils.dp2px(208f)
                    }
                    else -> {
                        itemWidth = ConvertUtils.dp2px(104f)
                        // Fixed box for every ratio at or below 0.4.
                        itemHeight = ConvertUtils.dp2px(260f)
                    }
                }
                imageParams.width = itemWidth
                imageParams.height = itemHeight
            } else {
                imageParams.width = itemWidth
                imageParams.height = itemHeight
            }

            holder.imageView.layoutParams = imageParams

            // GIF URLs keep their query and only gain a resize parameter, joined with & when a
            // query already exists. Other URLs lose any existing query and get width 500 plus a
            // crop height scaled to the cached box: itemWidth 200 and itemHeight 100 give
            // 500*100/200 = 250.
            val previewImg = if (template.preview_img.contains(".gif")) {
                "${template.preview_img}${if (template.preview_img.contains("?")) "&" else "?"}x-oss-process=image/resize,w_200"
            } else if (template.preview_img.contains("?")) {
                template.preview_img.substring(0, template.preview_img.indexOf("?")) + "?x-oss-process=image/resize,w_500/crop,h_${(500*itemHeight)/itemWidth}/rounded-corners,r_10"
            } else {
                template.preview_img + "?x-oss-process=image/resize,w_500/crop,h_${(500*itemHeight)/itemWidth}/rounded-corners,r_10"
            }
            var end = "imageUrl=$previewImg"

            //加载图片
            if (holder is FloorsViewHolder) {

                // Local to this bind and captured by the listener, so the fallback is queued at
                // most once per request even if onLoadFailed fires again.
                var loaded=false

                if (template.preview_img.contains(".gif")) {
                    Glide.with(context).asGif().load(previewImg)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean {

                                if(!loaded){
                                    handler.post(){
                                        // The retry runs only if the holder's current position
                                        // still maps to this exact template object; a recycled
                                        // holder, a replaced list, or an adapterPosition of -1
                                        // (getOrNull gives null) drops it.
                                        if (templates.getOrNull(holder.adapterPosition) !== template) return@post
                                        // The retry loads the raw preview_img with no processing
                                        // query, using the same crop, corners and placeholders.
                                        Glide.with(context).asGif()
                                            .load(template.preview_img)
                                            .transform(
                                                *(arrayOf(
                                                    CenterCrop(),
                                                    RoundedCorners(
                                                        DensityUtil.dp2px(
                                                            context,
                                                            4f
                                                        )
                                                    )
                                                ))
                                            )
                                            .placeholder(R.mipmap.store_img_template_placeholder)
                                            .error(R.mipmap.store_img_template_placeholder)
                                            .into(holder.imageView)
                                    }

                                    loaded=true
                                }

                                // Returning false lets Glide show the error placeholder while the
                                // posted retry waits to run.
                                return false
                            }

                            override fun onResourceReady(
                                resource: GifDrawable?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {

                                // Returning false lets Glide set the resource on the ImageView as
                                // usual.
                                return false
                            }
                        })
                        .transform(
                            *(arrayOf(CenterCrop(), RoundedCorners(DensityUtil.dp2px(context, 4f))))
                        ).placeholder(R.mipmap.store_img_template_placeholder)
                        .error(R.mipmap.store_img_template_placeholder).into(holder.imageView)
                } else {
                    Glide.with(context).load(previewImg).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {

                            if(!loaded){

                                handler.post(){
                                    // Same identity check as the GIF branch, so a retry never
                                    // fills a holder rebound to another template.
                                    if (templates.getOrNull(holder.adapterPosition) !== template) return@post
                                    Glide.with(context).load(template.preview_img)
                                        .transform(
                                            *(arrayOf(
                                                CenterCrop(),
                                                RoundedCorners(
                                                    DensityUtil.dp2px(
                                                        context,
                                                        4f
                                                    )
                                                )
                                            ))
                                        )
                                        .placeholder(R.mipmap.store_img_template_placeholder)
                                        .error(R.mipmap.store_img_template_placeholder)
                                        .into(holder.imageView)
                                }

                                loaded=true
                            }


                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {

                            return false
                        }

                    }).transform(
                            *(arrayOf(CenterCrop(), RoundedCorners(DensityUtil.dp2px(context, 4f))))
                        ).placeholder(R.mipmap.store_img_template_placeholder)
                        .error(R.mipmap.store_img_template_placeholder).into(holder.imageView)
                }



                holder.specText.text = template.spec_name

                holder.itemView.setOnClickListener {
                    if (!ClickUtils.isFastClick()) {
                        // position is captured at bind time, not read when tapped;
                        // ClickUtils.isFastClick filters rapid repeat taps.
                        onItemClickListener?.onTemplateClick(template, position)
                    }
                }

            }

            //免费模板
            val isFree =
                template.price.compareTo(BigDecimal.ZERO) == 0

            // isFree uses compareTo, so a price of 0.00 counts as free, which BigDecimal.equals
            // would reject because of the scale; freeUnlock needs free_template type 1 on a
            // tablet.
            val freeUnlock = template.free_template?.type == 1 && jumpProvider.isTablet


            //设置VIP
            if (isFree && jumpProvider.isTablet) {
                // When both apply, the free-price label takes precedence over the unlock label.
                holder.vipText.visibility = View.VISIBLE
                holder.vipText.text = "免费"
            } else if (freeUnlock) {
                holder.vipText.visibility = View.VISIBLE
                holder.vipText.text = "可免费解锁"
            } else {
                // Both conditions require isTablet, so on other devices the label is always
                // hidden; setting GONE also clears a label left by a previous bind.
                holder.vipText.visibility = View.GONE
            }

            // Runs on every bind, not on a tap, so the host hears about each template whenever its
            // card is bound or rebound.
            onItemClickListener?.onTemplateIdClick(template.template_id, position)

        }
    }

    fun clearFooterViews() {
        // With an empty container there is no footer row, so there is nothing to remove or
        // refresh.
        if (getFooterCount() == 0) {
            return
        }
        footerLayout?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }

    /**
     * 检查指定位置是否是页脚
     */
    private fun isFooterPosition(position: Int): Boolean {
        // Every position at or past the list size is the footer; getItemCount allows at most one
        // such position.
        return position >= templates.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // Five templates plus a non-empty footer give 6 rows, with the footer at position 5.
        return templates.size + getFooterCount()
    }

    /**
     * 获取页脚数量
     */
    fun getFooterCount(): Int {
        // An existing but empty container counts as no footer, so the row disappears once all
        // children are removed.
        return if (footerLayout == null || footerLayout!!.childCount == 0) {
            0
        } else {
            1 // 有一个footerLayout容器
        }
    }

    /**
     * 添加页脚视图
     */
    fun addFooterView(footerView: View) {
        addFooterView(footerView, -1)
    }

    /**
     * 在指定位置添加页脚视图（都添加到同一个LinearLayout里）
     */
    fun addFooterView(footerView: View, index: Int) {
        ensureFooterLayout()

        // 添加到LinearLayout中
        val insertIndex = if (index < 0 || index > footerLayout!!.childCount) {
            // A negative or too-large index appends: with two children, index -1 or 5 both become
            // 2.
            footerLayout!!.childCount
        } else {
            index
        }
        footerLayout!!.addView(footerView, insertIndex)

        // 如果这是第一个页脚，需要通知数据集变化
        if (footerLayout!!.childCount == 1) {
            // Only the first child creates the row, inserted at the last position, which now
            // equals templates.size; later children only grow the existing row. Exceptions from
            // the notify call are printed and ignored.
            try {
                notifyItemInserted(itemCount - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 确保页脚布局容器已创建
     */
    private fun ensureFooterLayout() {
        if (footerLayout == null) {
            // Vertical orientation stacks footer children; RecyclerView.LayoutParams with wrapped
            // width and matching height let it sit directly as a list row.
            footerLayout = LinearLayout(context)
            footerLayout!!.orientation = LinearLayout.VERTICAL
            footerLayout!!.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Holds the card's image, spec label and free label, looked up once per inflated view.
     */
    class FloorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.iv_template)
        var specText: TextView = itemView.findViewById(R.id.tv_spec)
        var vipText: TextView = itemView.findViewById(R.id.tv_vip)
    }

    companion object {
        /**
         * The two values only need to differ; getItemViewType returns them and onCreateViewHolder
         * branches on them.
         */
        private const val VIEW_TYPE_ITEM = 4
        private const val VIEW_TYPE_FOOTER = 5
    }

}
