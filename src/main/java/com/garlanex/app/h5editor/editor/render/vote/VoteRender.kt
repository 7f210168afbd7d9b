/*
 * Renders an editable vote element: a VoteItemView built for a vote type and size holds the option
 * label, ticket label, button and image, and this render pushes editor attributes onto those child
 * views. setupAttribute dispatches each attribute key, and the font-size and line-height keys
 * share per-label state so that a stored line height is recomputed whenever the font size changes.
 * computeLineSpacing turns a line-height multiplier into extra pixels for TextView.setLineSpacing.
 * The picture key builds an image-processing URL from the crop data and loads it asynchronously
 * into the image view. voteType and voteItemView are lateinit and assigned only in the secondary
 * constructor, so the members that read them need an instance built through it.
 */
package com.garlanex.app.h5editor.editor.render.vote

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garlanex.app.config.DimenConstants
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.common.imageloader.glide.BitmapLoadCallback
import com.garlanex.app.common.imageloader.glide.tranform.RoundCornerTransformation
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.render.ElementRender
import com.garlanex.app.postereditor.resource.ProjectFiles
import com.garlanex.app.util.display.DensityUtil

class VoteRender(context: Context) : ElementRender<ElementData>(context) {

    /**
     * Extra pixel spacing last computed for each label. It is passed as the additive argument of
     * setLineSpacing with a multiplier of 1.0, and starts at 0, which means default spacing.
     */
    private var optionLineSpacing = 0f
    private var ticketLineSpacing = 0f
    private var btnLineSpacing = 0f

    /**
     * Line-height multipliers stay null until their lineHeight key arrives. While null, a
     * font-size change reapplies the previous spacing instead of recomputing it.
     */
    private var optionLineHeight: Float? = null
    private var ticketLineHeight: Float? = null
    private var btnLineHeight: Float? = null

    private lateinit var voteType: String

    private lateinit var voteItemView: VoteItemView

    constructor(context: Context, voteType: String, voteSize: String) : this(context) {
        this.voteType = voteType
        voteItemView = VoteItemView(context, voteType, voteSize)
        // Adds the item view as this render's child at the base class's initial inner size.
        addView(voteItemView, initInnerViewWidth, initInnerViewHeight)
    }


    override fun getInnerView(): View {

        return voteItemView
    }

    /**
     * Measures the item view at exactly the element size, then lays it out inside the padding. The
     * right edge comes from this render's own measured width, while the bottom comes from the
     * child's measured height.
     */
    override fun reset() {
        super.reset()
        voteItemView.measure(
            View.MeasureSpec.makeMeasureSpec(elementWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(elementHeight, View.MeasureSpec.EXACTLY)
        )
        val measuredWidth = measuredWidth
        val measuredHeight = voteItemView.measuredHeight
        voteItemView.layout(
            paddingLeft, paddingTop,
            measuredWidth - paddingRight, measuredHeight + paddingTop
        )

    }

    /**
     * Null data is ignored entirely. Keys not matched here go to the base render.
     */
    override fun setupAttribute(key: String?, data: DataAttrs?) {
        data?.let {
            when (key) {
                "voteOption.ftsize" -> {
                    voteItemView.voteOptionName?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.getDimen(key, DimenConstants.DEFAULT_FONT_SIZE)
                    )
                    // For typeFour only the font size is applied. The return skips the spacing
                    // step and exits setupAttribute.
                    if (voteType == "typeFour") {
                        return
                    }
                    optionLineHeight?.let { h ->
                        optionLineSpacing = computeLineSpacing(h, voteItemView.voteOptionName)
                    }
                    voteItemView.voteOptionName?.setLineSpacing(optionLineSpacing, 1.0f)
                    return
                }
                "ticketOption.ftsize" -> {
                    voteItemView.voteTicketName?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.getDimen(key, DimenConstants.DEFAULT_FONT_SIZE)
                    )
                    // The ticket label has no typeFour check, so its spacing is always recomputed
                    // when a multiplier is stored.
                    ticketLineHeight?.let { h ->
                        ticketLineSpacing = computeLineSpacing(h, voteItemView.voteTicketName)
                    }
                    voteItemView.voteTicketName?.setLineSpacing(ticketLineSpacing, 1.0f)
                }
                "btnOption.ftsize" -> {
                    voteItemView.voteBtn?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.getDimen(key, DimenConstants.DEFAULT_FONT_SIZE)
                    )
                    btnLineHeight?.let { h ->
                        btnLineSpacing = computeLineSpacing(h, voteItemView.voteBtn)
                    }
                    voteItemView.voteBtn?.setLineSpacing(btnLineSpacing, 1.0f)
                }
                "voteOption.ftColor" -> {
                    voteItemView.voteOptionName?.setTextColor(it.getColor(key))
                }
                "ticketOption.ftColor" -> {
                    voteItemView.voteTicketName?.setTextColor(it.getColor(key))
                }
                "btnOption.ftColor" -> {
                    voteItemView.voteBtn?.setTextColor(it.getColor(key))
                }
                "btnOption.bgcolor" -> {
                    voteItemView.bgDrawable.setBgColor(it.getColor(key))
                }
                "voteOption.lineHeight" -> {
                    // For typeFour the option multiplier is neither stored nor applied.
                    if (voteType == "typeFour") {
                        return
                    }
                    val lineHeight = data.getFloat(key, 1.0f)
                    optionLineHeight = lineHeight
                    optionLineSpacing = computeLineSpacing(lineHeight, voteItemView.voteOptionName)
                    voteItemView.voteOptionName?.setLineSpacing(optionLineSpacing, 1.0f)
                }
                "ticketOption.lineHeight" -> {
                    val lineHeight = data.getFloat(key, 1.0f)
                    ticketLineHeight = lineHeight
                    ticketLineSpacing = computeLineSpacing(lineHeight, voteItemView.voteTicketName)
                    voteItemView.voteTicketName?.setLineSpacing(ticketLineSpacing, 1.0f)
                }
                "btnOption.lineHeight" -> {
                    if (voteType == "typeFour") {
                        return
                    }
                    val lineHeight = data.getFloat(key, 1.0f)
                    btnLineHeight = lineHeight
                    btnLineSpacing = computeLineSpacing(lineHeight, voteItemView.voteBtn)
                    voteItemView.voteBtn?.setLineSpacing(btnLineSpacing, 1.0f)
                }
                "voteOption.str" -> {
                    // HTML markup is stripped before the text is shown.
                    voteItemView.voteOptionName?.text = EditorHelper.stripHtml(data.getStr(key))
                }
                "btnOption.str" -> {
                    voteItemView.voteBtn?.text = EditorHelper.stripHtml(data.getStr(key))
                }
                "pic.picid" -> {
                    getApplyPicture(data)
                }
                "btnOption.borderRadius" -> {
                    voteItemView.bgDrawable.setCornerRadius(data.getFloat(key))
                }
                else -> {
                    super.setupAttribute(key, data)
                }
            }
        }
    }

    private fun getApplyPicture(data: DataAttrs) {
        // The original size defaults to -1 when absent. A crop of non-negative size never equals
        // -1, which forces the crop URL.
        val height = data.getFloat("orgHeight", -1f)
        val width = data.getFloat("orgWidth", -1f)
        val top = data.getDimen("pic.cropData.top")
        val cropWidth = data.getDimen("pic.cropData.width")
        val cropHeight = data.getDimen("pic.cropData.height")
        val left = data.getDimen("pic.cropData.left")
        // Each edge is truncated separately, so the width can exceed the truncated crop width by
        // one. For example, left 10.6 and width 300.6 give right 311 and left 10, which is a width
        // of 301.
        val mRect = Rect(
            left.toInt(),
            top.toInt(),
            (cropWidth + left).toInt(),
            (cropHeight + top).toInt()
        )

        var desiredWidth = data.getDimen("pic.w").toInt()
        var desiredHeight = data.getDimen("pic.h").toInt()
        // Requested image width, capped at the screen width
        val maxWidth = Math.min(desiredWidth, DensityUtil.getScreenWidth())
        // typeTwo gets RelativeLayout params with full-parent height and a 4dp right margin. Other
        // types get LinearLayout params sized to pic.w by pic.h, so the params must match the
        // image's parent layout type.
        if (voteType == "typeTwo") {
            val params = RelativeLayout.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            params.rightMargin = DensityUtil.dp2px(4f)
            voteItemView.voteImage?.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(desiredWidth, desiredHeight)
            voteItemView.voteImage?.layoutParams = params
        }
        val picid = data.getStr("pic.picid")
        val requestPath = ProjectFiles.getUrl(picid)
        // With an empty URL nothing is loaded, although the layout params above are already
        // applied.
        if (!TextUtils.isEmpty(requestPath)) {

            val scope = requestPath.lowercase()
            // GIF detection uses only the lowercased path suffix. GIF URLs are cropped but never
            // resized.
            val isGif = scope.endsWith("gif")

            val url = if (isGif) {
                val x = mRect.left
                val y = mRect.top
                val w = mRect.width()
                val h = mRect.height()
                "$requestPath?x-oss-process=image/crop,x_$x,y_$y,w_$w,h_$h"
            } else {
                // When the crop starts at the origin and equals the original size, only a resize
                // is requested. For example, an 800x600 original with crop (0,0,800,600) and pic.w
                // 720 on a 1080-wide screen gives resize,w_720.
                if (mRect.left.toInt() == 0 && mRect.top == 0 && mRect.width().toFloat() == width &&
                    mRect.height().toFloat() == height
                ) {
                    "$requestPath?x-oss-process=image/resize,w_$maxWidth"
                } else {
                    // Otherwise the crop runs first and the resize is chained after it with a
                    // slash.
                    val x = mRect.left
                    val y = mRect.top
                    val w = mRect.width()
                    val h = mRect.height()
                    "$requestPath?x-oss-process=image/crop,x_$x,y_$y,w_$w,h_$h/resize,w_$maxWidth"

                }
            }

            val options = ImageLoader.ImageOptions()

            options.model = url

            // The loader is capped at the same width as the URL resize. Center-crop is used only
            // for GIFs.
            options.overrideWidth = maxWidth
            options.centerCrop = isGif
            // The corner radius comes from the base render. A rounded-corner transform is added
            // only when it is positive.
            val borderRadius = radius

            if (borderRadius > 0) {
                options.transformation = RoundCornerTransformation(borderRadius.toInt(), 0)
            }

            ImageLoader.with(context)
                .loadBitmap(options, object : BitmapLoadCallback {
                    override fun onLoaded(bitmap: Bitmap?) {
                        // A null bitmap is ignored, and progress and failure do nothing, so a
                        // failed load leaves the previous image in place.
                        bitmap?.let { voteItemView.voteImage?.setImageBitmap(it) }
                    }

                    override fun onProgress(progress: Int) {}
                    override fun onFailed() {}

                })
        }
    }


    /**
     * 计算行间距(px)
     */
    private fun computeLineSpacing(lineHeight: Float, textView: TextView?): Float {
        // With no view there is no font to measure, so the multiplier itself is returned unchanged
        // rather than a pixel value.
        if (textView == null) {
            return lineHeight
        }
        val fontSize = textView.paint.textSize
        val metrics = textView.paint.fontMetrics
        val lineH = -metrics.ascent + metrics.descent
        // The desired line height is the text size times the multiplier, minus the font's natural
        // height. For example, textSize 40, multiplier 1.5, ascent -37 and descent 10 give 60 - 47
        // = 13 px. A multiplier of 1.0 gives -7 px, which tightens the lines.
        return fontSize * lineHeight - lineH
    }

    /**
     * Returns null because the inner view is created in the secondary constructor and returned by
     * getInnerView.
     */
    override fun createInnerView(context: Context): View? = null
}
