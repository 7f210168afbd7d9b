/*
 * Builds each banner page as a full-size ImageView in center-crop mode. Subclasses still supply
 * the data binding that BannerImageAdapter requires.
 */
package com.garlanex.store.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

abstract class CustomBannerImageAdapter<T>(mData: List<T>?) : BannerImageAdapter<T>(mData) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Center crop fills the page and trims any overflow instead of leaving empty bands.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }
}
