/*
 * Runs the supplied action on each click and discards its Boolean? result.
 */
package com.garlanex.store.ui.floor

import android.view.View

internal class HotKeyMoreClickListener(action: () -> Boolean?) : View.OnClickListener {
    private val action = action
    override fun onClick(v: View?) {
        action()
    }

}
