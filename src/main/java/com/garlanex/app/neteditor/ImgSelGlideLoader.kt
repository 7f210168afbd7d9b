/*
 * Image-selector loader that hands each path straight to Glide for the given ImageView; a null
 * context or view throws.
 */
package com.garlanex.app.neteditor

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.common.ImageLoader

object ImgSelGlideLoader : ImageLoader {
    override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
        Glide.with(context!!).load(path).into(imageView!!)
    }
}
