/*
 * Adapts a Glide bitmap load to one callback: it gets the loaded Bitmap on success, or null on
 * failure once the base failure handling has run.
 */
package com.garlanex.app.common.webview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(val block: (bitmap: Bitmap?) -> Unit) : SimpleTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        block(null)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        block(resource)
    }
}
