/*
 * Shows a picture element in an ImageView that fills the render's bounds and draws above every
 * other element. When the "picid" attribute is set, the crop rectangle and sizes from that
 * attribute set become an image-processing query on the project file URL. The bitmap is then
 * loaded through ImageLoader and pushed into the ImageView, while other attributes go to the base
 * render. A lazily built id-to-view map caches findViewById lookups until updatePath clears it.
 */
package com.garlanex.app.h5editor.editor.render.special.eraser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.common.imageloader.glide.BitmapLoadCallback
import com.garlanex.app.common.imageloader.glide.tranform.RoundCornerTransformation
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.render.ElementRender
import com.garlanex.app.postereditor.resource.ProjectFiles
import com.garlanex.app.util.display.DensityUtil
import java.util.HashMap
import java.util.Locale

/**
 * Eraser视图渲染实现类
 */
internal class EraserRender(context: Context?) : ElementRender<ElementData?>(
    context) {

    // 用于显示 Bitmap 的 ImageView
    private lateinit var imageView: ImageView

    init {
        // 允许裁剪子View
        clipChildren = true
    }

    override fun createInnerView(context: Context?): View {
        // 创建用于显示图片的 ImageView
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    /**
     * Each measure pass sizes the inner ImageView exactly to the render and lays it out at 0,0, so
     * it covers the whole element.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        imageView.layout(0, 0, width, height)
    }

    fun setImageBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
        this.requestLayout()

        if (!this.isOffMainThread) {
            this.postInvalidate()
        }
    }

    /**
     * A null attr is dropped without reaching the base class, and only "picid" is handled here.
     */
    override fun setupAttribute(name: String?, attr: DataAttrs?) {
        if (attr == null) return
        when (name) {
            "picid" -> {
                loadCroppedPicture(attr)
            }

            else -> {
                super.setupAttribute(name, attr)
                return
            }
        }
    }

    private fun loadCroppedPicture(attr: DataAttrs) {
        val orgH = attr.getFloat("orgHeight", -1.0f)
        val orgW = attr.getFloat("orgWidth", -1.0f)

        val top = attr.getDimen("cropData.top")
        val width = attr.getDimen("cropData.width")
        val height = attr.getDimen("cropData.height")
        val left = attr.getDimen("cropData.left")
        // The dimensions are truncated to ints, so left 10, top 20, width 100 and height 50 give
        // Rect(10, 20, 110, 70), whose width() and height() are 100 and 50.
        val dest = Rect(left.toInt(), top.toInt(), (left + width).toInt(), (top + height).toInt())

        // This is the resize target for the uncropped case, capped at the screen width.
        val displayWidth = Math.min(attr.getDimen("w").toInt(), DensityUtil.getScreenWidth())

        val url = ProjectFiles.getUrl(attr.getStr("picid"))

        val isGIF = url.lowercase(Locale.getDefault()).endsWith("gif")
        // A GIF is only cropped, and a crop at 0,0 that matches the original size is only resized
        // to displayWidth. Anything else is cropped, for example x_10,y_20,w_100,h_50, and then
        // resized to this.width, which is the view's width and not the local crop width.
        val imageUrl = url + if (isGIF)
            String.format(Locale.ENGLISH,
                "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d",
                dest.left, dest.top, dest.width(), dest.height())
        else if (dest.left == 0 && dest.top == 0
            && dest.width().toFloat() == orgW && dest.height().toFloat() == orgH) {
            String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d/format,png", displayWidth)
        } else {
            String.format(Locale.ENGLISH,
                "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_%d/format,png",
                dest.left, dest.top, dest.width(), dest.height(), this.width)
        }
        val options = ImageLoader.ImageOptions().apply {
            model = imageUrl
            overrideWidth = this@EraserRender.width
            // Center-crop is requested only for GIFs, and rounded corners are added only when
            // borderRadiusPercent is above zero.
            centerCrop = isGIF
            val radius = borderRadiusPercent
            if (radius > 0) {
                transformation = RoundCornerTransformation(radius.toInt(), 0)
            }
        }
        ImageLoader.with(context).loadBitmap(options, object : BitmapLoadCallback {
            override fun onLoaded(bitmap: Bitmap?) {
                // A null bitmap takes the failure path, which only redraws the view and leaves any
                // earlier image in place.
                if (null == bitmap) {
                    onFailed()
                    return
                }
                setImageBitmap(bitmap)
            }

            override fun onProgress(percent: Int) {}
            override fun onFailed() {
                this@EraserRender.invalidate()
            }
        })
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * A miss falls back to findViewById and stores the result, so repeat lookups skip the view
     * tree until updatePath empties the map.
     */
    fun getCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    override fun getZIndex(): Float {
        // 最大值就保证了在任何图层上浮于所有元素之上
        return Float.MAX_VALUE
    }

    fun updatePath() {
        viewCache?.clear()
    }
}
