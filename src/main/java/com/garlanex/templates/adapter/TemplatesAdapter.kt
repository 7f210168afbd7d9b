/*
 * Binds template items into list cells, either directly for a staggered layout or through
 * TemplateBinder otherwise. For staggered cells it sizes the card to one column of the screen
 * width and derives its height from the template's page size. It then loads the cover with Glide
 * and styles a tag label. When the page size is not yet known, the load listeners take it from the
 * loaded image, store it on the template and size the card. An attached scroll listener pauses
 * Glide requests while the list moves and resumes them when it stops.
 */
package com.garlanex.templates.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.services.webview.JumpProvider
import com.common.ktex.DebugLog
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.templates.R
import com.garlanex.templates.domain.bean.SimpleTemplate
import com.garlanex.templates.templates.TemplatesFragment

/**
 * 模板列表 adapter
 */
class TemplatesAdapter(private val jumpProvider: JumpProvider?, private val templatesFragment: TemplatesFragment?,
                       private val columns: Int, private val staggered: Boolean) :
        BaseQuickAdapter<SimpleTemplate, BaseViewHolder>(R.layout.templates_item_simple_temlpate) {

    private val binder = TemplateBinder()

    init {
        // Together with getItemId, this makes each row's id equal to its position.
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstChild = recyclerView.getChildAt(0)
                val layoutParams = firstChild?.layoutParams as RecyclerView.LayoutParams?

                val firstPos = layoutParams?.viewAdapterPosition
                // Acts only when the context is an Activity that is not destroyed, so Glide is not
                // called for a destroyed host.
                if (mContext is Activity) {
                    val activity = mContext as Activity
                    if (activity.isDestroyed) {
                        return
                    }
                    // 按滚动状态切换图片请求
                    when (newState) {
                        // Dragging and settling both pause image requests, so loads run only while
                        // the list is idle.
                        RecyclerView.SCROLL_STATE_IDLE -> Glide.with(mContext).resumeRequests()
                        RecyclerView.SCROLL_STATE_DRAGGING -> Glide.with(mContext).pauseRequests()
                        RecyclerView.SCROLL_STATE_SETTLING -> Glide.with(mContext).pauseRequests()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Detaches the empty, header and footer views from any parent they still have before the base
     * adapter creates a holder, since a view can belong to only one parent at a time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        (this.emptyView?.parent as? ViewGroup)?.removeView(this.emptyView)
        (this.headerLayout?.parent as? ViewGroup)?.removeView(this.headerLayout)
        (this.footerLayout?.parent as? ViewGroup)?.removeView(this.footerLayout)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder, template: SimpleTemplate?) {
        // Items without an image URL, or bound after the fragment is gone, are left unbound.
        if (template == null || template.imageUrl == null) {
            return
        }

        if (templatesFragment == null || templatesFragment.isDestroyed) {
            return
        }

        // Checked before any query is appended, and with contains rather than endsWith, so a GIF
        // URL that carries a query still counts.
        val isGif = template.imageUrl?.contains(".gif") ?: false

        // Appends a fixed image-processing query to PNG and JPEG URLs. This rewrites the
        // template's own imageUrl, after which the suffix checks fail, so binding the same item
        // again does not append the query twice.
        if (template.imageUrl!!.endsWith(".png")) {
            template.imageUrl += "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
        } else if (template.imageUrl!!.endsWith(".jpg")) {
            template.imageUrl += "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
        } else if (template.imageUrl!!.endsWith(".jpeg")) {
            template.imageUrl += "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
        }
        DebugLog.log(this, "imageUrl = ${template.imageUrl}")

        if (staggered) {
            val cover = helper.getView<ImageView>(R.id.iv_template)
            val cardView = helper.getView<CardView>(R.id.cv_template)

            val card: CardView = helper.getView(R.id.cv_template)
            val cardLp = card.layoutParams
            // Each card is one column of the full screen width; for example, 1080 px over 2
            // columns gives 540.
            cardLp.width = DensityUtil.getScreenWidth(mContext) / columns

            if (template.pageWidth > 0 && template.pageHeight > 0) {
                DebugLog.log(this, "itemWidth = ${template.pageWidth} itemHeight = ${template.pageHeight}")
                // Caps the card at a height-to-width ratio of 1404 to 790. With a 540 px card,
                // maxHeight is about 959.7 and scale for a 1080 px page is 2. A 1080x2400 page
                // (2400 > 1919.4) gets 959 px, while a 1080x1440 page gets 1440 / 2 = 720 px.
                val maxHeight = 1404 * (cardLp.width.toFloat() / 790)
                val scale = template.pageWidth.toFloat() / cardLp.width
                if (template.pageHeight > maxHeight * scale) {
                    cardLp.height = maxHeight.toInt()
                } else {
                    val cardHeight = template.pageHeight / scale
                    cardLp.height = cardHeight.toInt()
                }
                DebugLog.log(this, "图片的高度为 ${cardLp.height}")

                // With the size already known, GIFs only need the loop-limiting listener.
                if (isGif) {
                    Glide.with(templatesFragment)
                            .asGif()
                            .load(template.imageUrl)
                            .listener(GifLoopListener())
                            .placeholder(R.drawable.templates_ic_placeholder)
                            .error(R.drawable.templates_ic_placeholder)
                            .into(cover)
                } else {
                    Glide.with(templatesFragment)
                            .load(template.imageUrl)
                            .placeholder(R.drawable.templates_ic_placeholder)
                            .error(R.drawable.templates_ic_placeholder)
                            .into(cover)
                }
            } else {
                // With no page size, the listener sets the card height once the image has loaded
                // and saves the size, so later binds take the branch above.
                if (isGif) {
                    Glide.with(templatesFragment)
                            .asGif()
                            .load(template.imageUrl)
                            .listener(GifSizeListener(template, cardLp))
                            .placeholder(R.drawable.templates_ic_placeholder)
                            .error(R.drawable.templates_ic_placeholder)
                            .into(cover)
                } else {
                    Glide.with(templatesFragment)
                            .load(template.imageUrl)
                            .listener(DrawableSizeListener(template, cardLp))
                            .placeholder(R.drawable.templates_ic_placeholder)
                            .error(R.drawable.templates_ic_placeholder)
                            .into(cover)
                }
            }
            val tvSpce = helper.getView<TextView>(R.id.tv_spec)

            if (template.tagName.isNotEmpty()) {
                // Entries are hex colors without a leading #, since each is prefixed with # for
                // Color.parseColor. One entry fills both ends of the gradient; with more than two,
                // only the first two are used.
                val tagColor = template.tagColors.split(',')
                var startColor = ""
                var endColor = ""
                if (tagColor.isNotEmpty()) {
                    if (tagColor.size != 1) {
                        startColor = tagColor[0]
                        endColor = tagColor[1]
                    } else {
                        startColor = tagColor[0]
                        endColor = startColor
                    }
                }
                // An empty tagColors string splits into a single empty entry, so the gradient
                // background is used only when both colors are non-empty.
                if (startColor.isNotEmpty() && endColor.isNotEmpty()) {
                    tvSpce.text = template.tagName + "·" +template.category
                    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.parseColor("#$startColor"), Color.parseColor("#$endColor")))
                    gradientDrawable.cornerRadius = mContext.resources.getDimension(R.dimen.sw_px_9)
                    tvSpce.background = gradientDrawable
                } else {
                    tvSpce.text = template.tagName + "·" +template.category
                    tvSpce.setBackgroundResource(R.drawable.templates_shape_template_spec)
                }
            } else {
                // Without a tag name, the label shows only the category on the default background.
                tvSpce.text = template.category
                tvSpce.setBackgroundResource(R.drawable.templates_shape_template_spec)
            }

        } else {
            // Non-staggered layouts are bound entirely by TemplateBinder.
            binder.convert(templatesFragment, helper, template)
        }

    }

    /**
     * Limits loaded GIFs to two loops. Returning false lets Glide still set the resource on the
     * target.
     */
    private class GifLoopListener : RequestListener<GifDrawable> {
        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            resource?.setLoopCount(2)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    /**
     * 设置 gif 模板的宽高
     */
    private class GifSizeListener(val template: SimpleTemplate, val params: ViewGroup.LayoutParams) : RequestListener<GifDrawable> {
        /**
         * Writes the GIF's intrinsic size back to the template, sizes the card with the same
         * capped-ratio rule as convert and limits looping to two.
         */
        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            resource?.let {
                template.pageWidth = it.intrinsicWidth
                template.pageHeight = it.intrinsicHeight
                val maxHeight = 1404 * (params.width.toFloat() / 790)
                val scale = it.intrinsicWidth.toFloat() / params.width
                if (it.intrinsicHeight > maxHeight * scale) {
                    params.height = maxHeight.toInt()
                } else {
                    val cardHeight = it.intrinsicHeight / scale
                    params.height = cardHeight.toInt()
                }
                it.setLoopCount(2)
            }
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    /**
     *  设置模板的宽高
     */
    private class DrawableSizeListener(val template: SimpleTemplate, val params: ViewGroup.LayoutParams) : RequestListener<Drawable> {

        /**
         * Applies the same sizing as the GIF listener, for still images and without a loop
         * setting. Returning false leaves displaying the image to Glide.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            resource?.let {
                template.pageWidth = it.intrinsicWidth
                template.pageHeight = it.intrinsicHeight
                val maxHeight = 1404 * (params.width.toFloat() / 790)
                val scale = it.intrinsicWidth.toFloat() / params.width
                if (it.intrinsicHeight > maxHeight * scale) {
                    params.height = maxHeight.toInt()
                } else {
                    val cardHeight = it.intrinsicHeight / scale
                    params.height = cardHeight.toInt()
                }
            }
            return false
        }

        /**
         * A failed load leaves the template size unset and the card's layout params unchanged, and
         * the error placeholder is shown.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    /**
     * The id is the position, so ids follow row positions rather than the template itself.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
