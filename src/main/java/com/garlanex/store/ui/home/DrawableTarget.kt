/*
 * Glide target that takes the loaded drawable and throws it away, so a request can finish without
 * updating any view.
 */
package com.garlanex.store.ui.home

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class DrawableTarget : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The loaded drawable is not used
    }
}
