/*
 * Pager title view that keeps bold text at size 16 whether it is selected or not, so only the
 * inherited color transition changes between the two states. On selection it clears the shared
 * pending flag, but only when the fragment has no search pending.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

internal class BoldColorTransitionTitleView(
    private val state: IndicatorState,
    private val hostContext: Context,
    context: Context
) : ColorTransitionPagerTitleView(context) {
    override fun onDeselected(index: Int, totalCount: Int) {
        typeface = Typeface.DEFAULT_BOLD
        textSize = 16f

        "onDeselected$index"
    }

    override fun onSelected(index: Int, totalCount: Int) {
        typeface = Typeface.DEFAULT_BOLD
        textSize = 16f

        if (state.fragment.isSearchPending.not() && state.pending.element) {
            state.pending.element = false
        }
    }
}
