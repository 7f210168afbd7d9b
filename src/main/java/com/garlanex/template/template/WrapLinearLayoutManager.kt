package com.garlanex.template.template

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The vertical list of a template's pages. Pages are added one after another while a layout may
 * still run on the old count; such a pass is dropped and the next one lays out the new rows.
 */
class WrapLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            requestLayout()
        }
    }
}
