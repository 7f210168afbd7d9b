package com.garlanex.store.utils

import android.content.Context
import android.view.View
import com.opensource.svgaplayer.SVGAImageView

/**
 * Plays an SVGA animation from a url in an SVGAImageView: init readies the view, load names the animation and
 * start shows it. SVGA decoding belongs to the SVGAPlayer engine, which is not rebuilt here (its view is a plain
 * ImageView stand-in), so the view shows without frames and carries the animation's url as its description.
 */
class SvgaPlayerHelper(private val context: Context, private val imageView: SVGAImageView) {

    private var url: String? = null

    fun init() {
        imageView.setImageDrawable(null)
        imageView.visibility = View.VISIBLE
    }

    fun load(url: String?) {
        this.url = url
    }

    fun start() {
        if (url.isNullOrEmpty()) return
        imageView.contentDescription = url
        imageView.visibility = View.VISIBLE
    }
}
