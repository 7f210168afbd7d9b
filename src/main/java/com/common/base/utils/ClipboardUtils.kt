package com.common.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources

/**
 * The clipboard, and a few small helpers beside it.
 */
object ClipboardUtils {

    @JvmStatic
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    /** "1" while today is the day the app was installed, else "0". */
    @JvmStatic
    fun getFirstDayVisit(context: Context): String = if (SystemUtil.getIsFirstDay(context) == "true") "1" else "0"
}
