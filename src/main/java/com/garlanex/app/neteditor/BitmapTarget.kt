/*
 * Delivers a Glide bitmap load to block, passing the Bitmap when it is ready and null when loading
 * fails; the transition argument is ignored.
 */
package com.garlanex.app.neteditor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(val block: (Bitmap?) -> Unit) : SimpleTarget<Bitmap>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        block(null)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        block(resource)
    }
}
