/*
 * Adapts a Glide bitmap load to one callback: block gets the loaded Bitmap on success or null on
 * failure, so callers handle both outcomes through one nullable parameter.
 */
package com.garlanex.app.neteditor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BitmapLoggingTarget(val block: (Bitmap?) -> Unit) : SimpleTarget<Bitmap>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        block(null)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val filePath = "图片下载成功: ${resource}"
        block(resource)
    }
}
