package com.garlanex.store.ui.floor

import android.content.DialogInterface

/**
 * A shared dialog cancel listener that does nothing.
 */
internal object NoOpCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {}
}
