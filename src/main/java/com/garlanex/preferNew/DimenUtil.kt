package com.garlanex.preferNew

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Sizes for the industry grids: dp to pixels with the system's display metrics, and the width of
 * the screen the context shows.
 */
object DimenUtil {

    @JvmStatic
    fun dp2px(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
