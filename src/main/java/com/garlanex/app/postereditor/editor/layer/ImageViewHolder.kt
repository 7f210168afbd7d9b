/*
 * Displays a poster image element by turning its attributes into an image URL with an OSS
 * processing query and handing it to ImageLoader. loadImage works out the crop rectangle, a width
 * capped at the view's layout width and an optional corner radius, then loads into the ImageView
 * on bind and whenever the "picid" attribute changes.
 */
package com.garlanex.app.postereditor.editor.layer

import android.graphics.Rect
import android.view.View
import android.widget.ImageView

import com.garlanex.app.R
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.common.imageloader.glide.tranform.RoundCornerTransformation
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.editor.EditorController
import com.garlanex.app.postereditor.resource.ProjectFiles

/**
 *  编辑器元素-图片
 * */
class ImageViewHolder(itemView: View, controller: EditorController) : ElementViewHolder(itemView, controller) {
    private val imageView = itemView.findViewById<ImageView>(R.id.image)

    private fun loadImage(data: ElementData, view: ImageView) {
        val cropRect = Rect()
        // The crop rectangle is rounded to whole pixels because the query takes integer offsets
        // and sizes.
        EditorHelper.getCropRect(data).round(cropRect)
        val attrs = data.attrs
        attrs.getFloat("w")
        attrs.getFloat("h")

        var picId = ProjectFiles.getUrl(attrs.getStr("picid")) ?: ""
        // The requested width never exceeds the view's layout width; for example, w 800 with a
        // layout width of 600 gives 600.
        val fixW = attrs.getDimen("w").toInt().coerceAtMost(itemView.layoutParams.width)
        // The radius is stored as a fraction of the width: borderradius 50 gives 0.25, which with
        // fixW 400 yields a 100 px corner radius below.
        val byte = attrs.getFloat("borderradius", 0f) / 200
        val percentW = attrs.getFloat("orgWidth", -1f)
        val percentH = attrs.getFloat("orgHeight", -1f)
        // OSS processing query: gifs are cropped and converted to png, uncropped images only resized
        val queryString = when {
            picId.lowercase().endsWith("gif") -> {
                "?x-oss-process=image/crop,x_${cropRect.left},y_${cropRect.top},w_${cropRect.width()},h_${cropRect.height()}/format,png"
            }

            // Cropping is skipped only when the crop starts at the origin and exactly matches
            // orgWidth and orgHeight; their -1 defaults never equal a real size, so missing values
            // fall through to crop.
            cropRect.left == 0 && cropRect.top == 0 && cropRect.width()
                .toFloat() == percentW && cropRect.height().toFloat() == percentH -> {
                "?x-oss-process=image/resize,w_$fixW"
            }

            else -> {
                "?x-oss-process=image/crop,x_${cropRect.left},y_${cropRect.top},w_${cropRect.width()},h_${cropRect.height()}/resize,w_$fixW"
            }
        }
        picId += queryString

        val options = ImageLoader.ImageOptions().apply {
            if (byte > 0) {
                transformation = RoundCornerTransformation((byte * fixW).toInt(), 0)
            }
            overrideWidth = fixW
            model = picId
        }
        ImageLoader.with(itemView.context).display(view, options)
    }

    init {
        imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun onBind(elementData: ElementData) {
        loadImage(elementData, imageView)
    }

    override fun onAttributeChanged(attrs: DataAttrs, name: String, newValue: Any?, oldValue: Any?) {
        super.onAttributeChanged(attrs, name, newValue, oldValue)
        if (elementData == null) return
        when (name) {
            "picid" -> loadImage(elementData!!, imageView)
        }
    }
}
