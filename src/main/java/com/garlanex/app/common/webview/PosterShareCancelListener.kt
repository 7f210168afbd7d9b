/*
 * A dialog cancel listener whose onCancel deliberately does nothing.
 */
package com.garlanex.app.common.webview

import android.content.DialogInterface

internal object PosterShareCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
    }
}
