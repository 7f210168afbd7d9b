/*
 * Runnable that hides the dialog DialogHolder holds and does nothing when there is none.
 */
package com.garlanex.template.template

/**
 * 隐藏当前的 Dialog
 */
object DismissDialogTask : Runnable {
    override fun run() {
        DialogHolder.getDialog()?.hide()
    }
}
