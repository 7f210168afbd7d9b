/*
 * Shows a toast made with the application context rather than the caller's; showToast is show with
 * the short duration.
 */
package com.common.core.toast

import android.content.Context
import android.widget.Toast

/**
 * Short messages to the user (Android toasts).
 */
object ToastUtils2 {

    @JvmStatic
    fun show(context: Context, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context.applicationContext, text, duration).show()
    }

    @JvmStatic
    fun showToast(context: Context, text: CharSequence) = show(context, text, Toast.LENGTH_SHORT)
}
