/*
 * Cancel callback for the save dialog whose cancel does nothing.
 */
package com.garlanex.app.store.ui.fragment

import com.garlanex.app.postereditor.ui.fragment.SaveBottomDialogFragment

internal object SaveDialogCancelListener : SaveBottomDialogFragment.CancelCallback {
    override fun cancel() {
    }

}
