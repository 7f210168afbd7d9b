package com.garlanex.debug

import android.content.Context
import android.widget.Toast

/**
 * Short notes of the debug screens, shown as a toast.
 */
object Toaster {
    @JvmStatic
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
