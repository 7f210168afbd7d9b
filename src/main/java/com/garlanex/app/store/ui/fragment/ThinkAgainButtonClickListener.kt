/*
 * Click listener with an empty handler; clicks do nothing.
 */
package com.garlanex.app.store.ui.fragment

import android.view.View

internal object ThinkAgainButtonClickListener : View.OnClickListener {
    override fun onClick(it: View?) {
    }

}
