/*
 * Renders one store template tile: a fixed-size frame with a background image, a foreground
 * preview, badges, price labels and a title. The init block inflates the item layout, and
 * setupLayout then sizes every piece once from the screen width. setTemplateData fills the tile
 * from a TemplateModel and must run before clicks do anything, because the click handler reads the
 * model it stores. setTemplateSource decides whether a click opens the template preview. Each
 * setTemplateData call resets visibility, scale type and strike-through, so the same view can be
 * filled again with another model.
 */
package com.garlanex.app.newstore.store.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.common.base.template.bean.TemplateModel
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.newstore.store.bean.StoreTabBean
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.util.display.DensityUtil
import kotlin.math.sqrt

class TemplateView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Three tiles per row: the screen width minus 10dp, divided by 3 and truncated. On a 1080px
     * screen where dp2px(10f) gives 30, this is 350.
     */
    private var itemWidth = ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(10f)) / 3f).toInt()
    /**
     * The height is the width times √2, truncated, so 350 gives 494.
     */
    private var itemHeight = (itemWidth * sqrt(2.0)).toInt()
    /**
     * The preview is inset from the tile by 30dp in width and 21dp in height, giving 260 by 431 in
     * the example above when dp2px scales by 3.
     */
    private var imageWidth = (itemWidth - DensityUtil.dp2px(30f))
    private var imageHeight = (itemHeight - DensityUtil.dp2px(21f))
    /**
     * setupLayout reads this from the inflated layout, so the default branch of setTemplateData
     * can restore the margin that the poster branch overwrites with 16dp.
     */
    private var imageBottomMargin = 0

    private var templateModel: TemplateModel? = null
    private var templateSource = ""
    private var title = ""
    var position = 0
    var tabBean: StoreTabBean? = null
    var imageParams = ImageLoader.ImageOptions()

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.item_store_template, this)
        setupLayout()
    }

    fun setTemplateData(model: TemplateModel) {
        this.templateModel = model
        findViewById<ImageView>(R.id.templateImage).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.templateBlur).setScaleType(ImageView.ScaleType.FIT_XY)
        // This check runs first and matches the two categories on either secondaryCategory or
        // type, so a poster in one of them also takes this branch. Here the preview is hidden, and
        // a single image loads into the background view through imageParams.
        if ("dianshangsucai" == model.secondaryCategory || "dianshangsucai" == model.type || "weixinsucai" == model.secondaryCategory || "weixinsucai" == model.type) {
            findViewById<ImageView>(R.id.templateImage).visibility = View.GONE
            val blur = findViewById<ImageView>(R.id.templateBlur)
            // A size of 252 or a pageHeight over 1280 selects the thumb drawn unscaled with
            // MATRIX. Otherwise firstImg is stretched with FIT_XY. For example, pageHeight 2000
            // uses the thumb.
            blur.setScaleType(if (model.size == 252 || model.pageHeight > 1280) ImageView.ScaleType.MATRIX else ImageView.ScaleType.FIT_XY)
            val width = itemWidth
            val url = if (model.size == 252 || model.pageHeight > 1280) model.thumb else model.firstImg
            imageParams.model = ApiUrl.getResizedUrl(url, width)
            imageParams.diskCacheStrategy = DiskCacheStrategy.RESOURCE
            ImageLoader.with(context).loadWithOptions(blur, imageParams)
        } else if ("poster" == model.type) {
            val templateImage = findViewById<ImageView>(R.id.templateImage)
            val layoutParams = templateImage.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.width = itemWidth - DensityUtil.dp2px(48f)
            layoutParams.height = itemHeight - DensityUtil.dp2px(41f)
            layoutParams.bottomMargin = DensityUtil.dp2px(16f)
            findViewById<ImageView>(R.id.templateBlur).setImageResource(R.drawable.ic_store_poster_template_bg)
            ImageLoader.with(context).loadImage(ApiUrl.getResizedUrl(model.firstImg, imageWidth), templateImage, imageWidth, imageHeight)
        } else {
            (findViewById<ImageView>(R.id.templateImage).layoutParams as? FrameLayout.LayoutParams)?.let {
                it.width = imageWidth
                it.height = imageHeight
                it.bottomMargin = imageBottomMargin
            }
            val mUrl = ApiUrl.getResizedUrl(model.firstImg, itemWidth)
            // The background loads the URL that getBlurUrl builds from the resized first image,
            // sized to the whole tile, while the preview loads firstImg at imageWidth.
            val mBlurUrl = ApiUrl.getBlurUrl(mUrl, 30, 20)
            ImageLoader.with(context).loadImage(mBlurUrl, findViewById(R.id.templateBlur), itemWidth, itemHeight)
            ImageLoader.with(context).loadImage(ApiUrl.getResizedUrl(model.firstImg, imageWidth), findViewById(R.id.templateImage), imageWidth, imageHeight)
        }
        // The clip overlay shows only for posters outside the two categories, which matches the
        // branch that set up the poster preview.
        findViewById<View>(R.id.templatePosterClip).visibility = if ("poster" == model.type && "dianshangsucai" != model.secondaryCategory && "weixinsucai" != model.secondaryCategory) View.VISIBLE else View.GONE
        findViewById<View>(R.id.templateVideoPlay).visibility = if ("video" == model.type) View.VISIBLE else View.GONE
        // Both labels are made visible first because the branches below hide one or the other, and
        // a later call must not keep that state.
        findViewById<TextView>(R.id.templatePrice).visibility = View.VISIBLE
        findViewById<TextView>(R.id.templateFree).visibility = View.VISIBLE
        // A price of zero or less hides the price and sets the free label's text.
        if (model.price <= 0) {
            findViewById<TextView>(R.id.templatePrice).visibility = View.GONE
            findViewById<TextView>(R.id.templateFree).text = "免费"
        } else {
            if (model.enable_lease) {
                // realPrice is used when it is non-empty. TextUtils.isEmpty treats null as empty,
                // so a null realPrice falls back to price.
                val mPrice = if (!TextUtils.isEmpty(model.realPrice)) model.realPrice else model.price
                val mTvPrice = findViewById<TextView>(R.id.templatePrice)
                mTvPrice.text = "¥${mPrice}"
                // With enable_lease, the price is struck through and the label switches to its
                // second text.
                findViewById<TextView>(R.id.templatePrice).paintFlags = findViewById<TextView>(R.id.templatePrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.templateFree).text = "会员免费"
            } else {
                val mPrice = if (!TextUtils.isEmpty(model.realPrice)) model.realPrice else model.price
                val mTvPrice = findViewById<TextView>(R.id.templatePrice)
                mTvPrice.text = "¥${mPrice}"
                // Clearing the flag removes a strike-through left by an earlier enable_lease
                // model.
                findViewById<TextView>(R.id.templatePrice).paintFlags = findViewById<TextView>(R.id.templatePrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                findViewById<TextView>(R.id.templateFree).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.templateTitle).text = model.title
    }

    fun setTemplateSource(source: String) {
        this.templateSource = source

    }

    fun setTitle(title: String) {
        this.title = title
    }

    private fun setupLayout() {

        // This runs only from init, after inflation, because it looks up the inflated children and
        // uses the sizes computed in the field initializers.
        findViewById<FrameLayout>(R.id.templateImageLayout).layoutParams.width = itemWidth
        findViewById<FrameLayout>(R.id.templateImageLayout).layoutParams.height = itemHeight
        findViewById<ImageView>(R.id.templateBlur).layoutParams.width = itemWidth
        findViewById<ImageView>(R.id.templateBlur).layoutParams.height = itemHeight
        findViewById<ImageView>(R.id.templateBlur).setScaleType(ImageView.ScaleType.FIT_XY)
        findViewById<ImageView>(R.id.templateImage).layoutParams.width = imageWidth
        findViewById<ImageView>(R.id.templateImage).layoutParams.height = imageHeight
        imageBottomMargin = (findViewById<ImageView>(R.id.templateImage).layoutParams as? FrameLayout.LayoutParams)?.bottomMargin ?: 0
        // Only the first branch of setTemplateData uses imageParams. That branch sets the model
        // and cache strategy on each call, while this full-tile size and ARGB_8888 config stay the
        // same.
        imageParams.apply {
            bitmapConfig = Bitmap.Config.ARGB_8888
            overrideWidth = itemWidth
            overrideHeight = itemHeight
        }
        setOnClickListener {
            // Clicks before setTemplateData do nothing.
            val model = templateModel ?: return@setOnClickListener
            // Only this source value opens the preview, passing the model's templateId with the
            // designer_page origin. The cast requires the view's context to be an Activity.
            if (templateSource == "设计师页面") {
                val bundle = Bundle().apply {
                    putString("bundle_template_id", model.templateId)
                    putString("bundle_from", "designer_page")
                    putBoolean("bundle_is_active_search", false)
                }
                JumpUtil().openTemplatePreview(this@TemplateView.context as Activity, model.templateId, "designer_page", false, null, "native")
            }
        }
    }
}
