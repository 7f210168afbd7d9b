/*
 * Click listener that runs the given action and discards its Int result.
 */
package com.garlanex.store.ui.home

import android.view.View

internal class TitleClickForwarder(private val action: () -> Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke()
    }
}
