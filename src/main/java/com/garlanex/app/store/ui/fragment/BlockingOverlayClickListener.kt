/*
 * Click listener whose handler does nothing, so clicks have no effect.
 */
package com.garlanex.app.store.ui.fragment

import android.view.View

internal object BlockingOverlayClickListener : View.OnClickListener {
    override fun onClick(it: View?) {
    }
}
