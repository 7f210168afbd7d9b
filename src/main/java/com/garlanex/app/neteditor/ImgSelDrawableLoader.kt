/*
 * Lets the image-selector library display pictures by loading each path into the given ImageView
 * as a Glide Drawable request; a null context or view throws at the !! assertions.
 */
package com.garlanex.app.neteditor

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.yuyh.library.imgsel.common.ImageLoader

object ImgSelDrawableLoader : ImageLoader {
    override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
        val builder: RequestBuilder<Drawable> = Glide.with(context!!).load(path)
        builder.into(imageView!!)
    }
}
