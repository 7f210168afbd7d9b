package com.garlanex.app.store.ui.fragment

import android.view.View

/**
 * Taps are consumed with no effect.
 */
internal object InitViews62ClickListener1 : View.OnClickListener {
    override fun onClick(it: View?) {
    }

}
