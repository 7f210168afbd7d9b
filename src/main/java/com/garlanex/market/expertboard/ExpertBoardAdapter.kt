package com.garlanex.market.expertboard

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A board whose title row sticks to the top (StickHeaderDecoration draws it). The adapters say
 * which rows are titles and how a title is made; the decoration asks under its own names.
 */
interface ExpertBoardAdapter {
    fun createTitleHolder(parent: ViewGroup): BaseViewHolder
    fun bindTitle(holder: BaseViewHolder, position: Int)
    fun uniqueItemType(position: Int): Int
    fun isTitlePosition(position: Int): Boolean

    /** Rows of one header group share an id; the cached header view is kept per id. */
    fun getHeaderId(position: Int): Int = uniqueItemType(position)
    fun isStickHeader(position: Int): Boolean = isTitlePosition(position)
    fun createHeaderViewHolder(parent: ViewGroup): BaseViewHolder = createTitleHolder(parent)
    fun bindHeaderViewHolder(holder: BaseViewHolder, position: Int) = bindTitle(holder, position)
}
