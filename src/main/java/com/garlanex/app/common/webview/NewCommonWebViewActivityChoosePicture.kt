/*
 * Adapts Glide to the image selector's ImageLoader, so each picture path the selector asks to show
 * is loaded into the given ImageView.
 */
package com.garlanex.app.common.webview

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.common.ImageLoader

internal object NewCommonWebViewActivityChoosePicture:ImageLoader{
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
