/*
 * Fixes the margins of the children in the channel page's list container. Before the page has
 * scrolled, it only posts two tasks: one to the parent of the top-radius view and one to the list
 * container. After scrolling, it walks the container's children itself. Each visible list item
 * other than the top-radius view and the preference row gets its horizontal margins kept, its top
 * margin cleared and the standard bottom spacing. A relayout is then queued for the last item
 * handled. Any exception is logged and swallowed.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garlanex.store.R

internal class ChannelLayoutAdjustment(
    private val fragment: HomeNewChannelFragment,
) {
    fun adjust() {
        try {
            if (!HomeNewChannelFragment.hasScrolled(fragment)) {
                // runCatching keeps a failed cast of the parent to LinearLayout from skipping the
                // list container task posted below.
                runCatching {
                    fragment.view
                        ?.findViewById<View>(R.id.view_top_radius)
                        ?.parent
                        ?.let { it as LinearLayout }
                        ?.post(TopRadiusLayoutTask(this))
                }
                fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container)?.post(
                    ListContainerMarginTask(this)
                )
            } else if (fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container) != null) {
                // With three children lastIndex is 2; an empty container gives -1, so the loop
                // never runs.
                val lastIndex =
                    (fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container)?.childCount ?: 1) - 1
                var lastVisibleView: View? = null
                var firstVisibleFound = false
                for (index in 0..lastIndex) {
                    val child = fragment.view?.findViewById<LinearLayout>(R.id.ll_list_container)?.getChildAt(index)
                    // The first visible item is taken even when its measured height is zero; later
                    // items need measuredHeight above 0, so views not yet measured after the first
                    // are left alone.
                    if (child != null && child.visibility == View.VISIBLE && !firstVisibleFound &&
                        child != fragment.view?.findViewById<View>(R.id.view_top_radius) &&
                        child != fragment.view?.findViewById<RelativeLayout>(R.id.rl_set_preference)
                    ) {
                        setListItemMargins(child)
                        lastVisibleView = child
                        firstVisibleFound = true
                    } else if (child != null && child.visibility == View.VISIBLE &&
                        child != fragment.view?.findViewById<View>(R.id.view_top_radius) &&
                        child != fragment.view?.findViewById<RelativeLayout>(R.id.rl_set_preference) &&
                        child.measuredHeight > 0
                    ) {
                        setListItemMargins(child)
                        lastVisibleView = child
                    }
                }
                lastVisibleView?.let {
                    val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                    // The top margin read here was already set to zero by setListItemMargins for
                    // this same child; the bottom spacing is applied again.
                    layoutParams.setMargins(
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        fragment.context?.resources?.getDimensionPixelOffset(R.dimen.sw_px_12) ?: 0
                    )
                    // A zero delay still queues the relayout behind the current message, so it
                    // runs after these margin changes.
                    it.postDelayed(RequestLayoutTask(it), 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Keeps the horizontal margins, clears the top margin and applies the list's bottom spacing.
    private fun setListItemMargins(view: View) {
        // The cast throws if the child does not carry LinearLayout params; the catch in adjust
        // absorbs that.
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
            0,
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
            fragment.context?.resources?.getDimensionPixelOffset(R.dimen.sw_px_12) ?: 0
        )
    }
}
