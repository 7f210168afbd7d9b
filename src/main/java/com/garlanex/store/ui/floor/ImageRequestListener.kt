/*
 * Glide listener for drawable requests that only watches loads: both callbacks return false, so
 * Glide keeps its default behaviour.
 */
package com.garlanex.store.ui.floor

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 图片请求监听器
 * 用于处理Glide图片加载的监听回调
 */
class ImageRequestListener : RequestListener<Drawable> {
    /** 加载失败回调 */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide apply its usual error handling to the target.
        return false
    }

    /** 加载成功回调 */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide set the resource on the target itself.
        return false
    }
}
