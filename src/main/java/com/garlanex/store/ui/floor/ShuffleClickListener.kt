/*
 * On click, shuffles the templates of the holder's child grid, whose adapter must be a
 * FloorsChildTemplateGridAdapter.
 */
package com.garlanex.store.ui.floor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ShuffleClickListener(private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        ((holder as HomeFloorsRecyclerAdapter.BaseViewHolder).childRecyclerView?.adapter as FloorsChildTemplateGridAdapter).shuffleTemplates()
    }
}
