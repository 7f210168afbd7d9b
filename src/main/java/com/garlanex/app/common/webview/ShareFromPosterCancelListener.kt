/*
 * A dialog cancel listener that does nothing when the dialog is cancelled.
 */
package com.garlanex.app.common.webview

import android.content.DialogInterface

object ShareFromPosterCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) = Unit
}
