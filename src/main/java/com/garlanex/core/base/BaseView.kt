package com.garlanex.core.base

import android.content.DialogInterface

/**
 * A screen that can put a blocking loading dialog over itself.
 */
interface BaseView {
    fun showDialog(cancellable: Boolean, onCancelListener: DialogInterface.OnCancelListener)

    fun hideDialog()
}
