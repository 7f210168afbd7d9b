/*
 * Shows a search list that mixes a hot-search title, ranked hot keywords and a history block, and
 * picks each row's layout and grid span from the item's class. ItemTypeDelegate maps each item
 * class to a type constant, the init block ties those types to layouts and spans, and convert
 * binds each row by the same class checks. The history row is drawn as a flow of tags, and a
 * tapped tag is passed on as a plain keyword through keywordListener. The row's clear button is
 * reported as a child-view click of this adapter.
 */
package com.garlanex.search.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.base.search.bean.HotSearchModel.HotSearchKeyword
import com.garlanex.search.R
import com.garlanex.search.bean.HistorySearch
import com.garlanex.search.bean.HotSearchTitle
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 搜索适配器
 */
class SearchRecyclerAdapter : BaseQuickAdapter<Any, BaseViewHolder>(mutableListOf()) {

    companion object {
        private const val TYPE_HOT_SEARCH_TITLE = 1
        private const val TYPE_HOT_SEARCH_KEYWORD = 2
        private const val TYPE_HISTORY = 3
        private const val TYPE_OTHER = 4
    }

    /**
     * Receives keywords tapped in the history tags; while it is null, tag taps do nothing.
     */
    var keywordListener: OnKeywordSelectedListener? = null

    init {
        setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {

                // Title and history rows take two spans and hot keywords take one, so in a
                // two-column grid the keywords sit two to a line.
                return when (getDefItemViewType(position)) {
                    TYPE_HOT_SEARCH_TITLE -> 2
                    TYPE_HISTORY -> 2
                    else -> 1
                }
            }
        })
        setMultiTypeDelegate(ItemTypeDelegate())
        multiTypeDelegate.registerItemType(TYPE_HOT_SEARCH_TITLE, R.layout.search_item_hot_search_title)
                .registerItemType(TYPE_HOT_SEARCH_KEYWORD, R.layout.search_item_hot_search)
                .registerItemType(TYPE_HISTORY, R.layout.search_item_history_search)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Binding is skipped when either the item or the context is null.
        mContext?.takeIf { item != null }?.apply {
            when (item) {
                is HotSearchTitle -> {
                    helper.setText(R.id.tv_hot_search_title, item.title)
                }
                is HotSearchKeyword -> {
                    // The rank is zero-based, so no 0 is shown as 1. Ranks 0 to 2 are marked
                    // selected and drawn in white; for example, no 3 is shown as 4 in dark grey.
                    helper.setText(R.id.tv_no, (item.no + 1).toString())
                        .setText(R.id.tv_suggest_keyword, item.content)
                    helper.getView<TextView>(R.id.tv_no).isSelected = item.no < 3
                    helper.getView<TextView>(R.id.tv_no).setTextColor(
                            if (item.no < 3) {
                                Color.WHITE
                            } else {
                                Color.parseColor("#333333")
                    }
                    )
                }
                is HistorySearch -> {
                    helper.apply {

                        // Taps on the clear button are reported through the adapter's child click
                        // listener and are not handled here.
                        addOnClickListener(R.id.btn_clear)
                        val tfl: TagFlowLayout = getView(R.id.tfl_history_keywords)
                        // A new tag adapter and click listener are built on every bind, so the
                        // tags always match this item's keyword list.
                        val tagAdapter = HistoryKeywordTagAdapter(
                                tfl,
                                item.historySearchKeywords,
                                this@SearchRecyclerAdapter,
                                item
                        )
                        tfl.adapter = tagAdapter
                        tfl.setOnTagClickListener(HistoryTagClickListener(
                                tagAdapter,
                                this@SearchRecyclerAdapter,
                                item
                        ))
                    }

                }
            }
        }
    }

    private class HistoryKeywordTagAdapter(
            private val tagLayout: TagFlowLayout,
            list: List<String>,
            private val adapter: SearchRecyclerAdapter,
            private val item: Any,
    ): TagAdapter<String>(list) {

        override fun getView(parent: FlowLayout?, position: Int, keyword: String?): View {
            // Inflated against the tag layout without attaching it, so it gets that layout's
            // parameters while the flow layout adds the view itself.
            val tv: TextView = LayoutInflater.from(adapter.mContext)
                    .inflate(R.layout.search_item_history_keyword, tagLayout, false) as TextView
            tv.text = keyword

            return tv
        }
    }

    private class HistoryTagClickListener(
            private val tagAdapter: HistoryKeywordTagAdapter,
            private val adapter: SearchRecyclerAdapter,
            private val item: Any
    ) : TagFlowLayout.OnTagClickListener {

        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
            adapter.keywordListener?.let {
                // Looks up the keyword at the tapped position in the tag adapter and passes it to
                // the listener.
                it.onKeywordSelected(tagAdapter.getItem(position))
            }
            return true
        }
    }

    private class ItemTypeDelegate: MultiTypeDelegate<Any>() {

        /**
         * Classes not listed here map to TYPE_OTHER.
         */
        override fun getItemType(p: Any?): Int {
            return when (p) {
                is HotSearchTitle -> TYPE_HOT_SEARCH_TITLE
                is HotSearchKeyword -> TYPE_HOT_SEARCH_KEYWORD
                is HistorySearch -> TYPE_HISTORY
                else -> TYPE_OTHER
            }
        }
    }

    interface OnKeywordSelectedListener {
        fun onKeywordSelected(keyword: String)
    }
}
