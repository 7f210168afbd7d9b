/*
 * A click handler that selects tab 1 of the purchase activity, whichever view was clicked.
 */
package com.garlanex.app.materialstore.purchase

import android.view.View
import kotlin.jvm.internal.Ref

class TabClickListener(private val list: List<*>, private val activity: MaterialsPurchaseActivity, private val flag: Ref.BooleanRef) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        MaterialsPurchaseActivity.selectTab(activity, 1)
    }

}
