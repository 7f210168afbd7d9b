package com.common.base

import android.view.View

/**
 * The items of a [VerticalBannerView]: the banner asks for one view per shown slot (getView) and binds
 * the item at each position into it (setItem).
 */
abstract class BaseBannerAdapter<T>(datas: List<T>?) {

    private val items: List<T> = datas ?: emptyList()

    val count: Int
        get() = items.size

    fun getItem(position: Int): T = items[position]

    abstract fun getView(verticalBannerView: VerticalBannerView): View

    abstract fun setItem(view: View?, item: T?)
}
