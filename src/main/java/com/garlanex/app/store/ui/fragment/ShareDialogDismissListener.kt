/*
 * Click listener that dismisses the dialog it was constructed with, whichever view is clicked.
 */
package com.garlanex.app.store.ui.fragment

import android.view.View

import androidx.appcompat.app.AppCompatDialog

internal class ShareDialogDismissListener(private val dialog: AppCompatDialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }

}
