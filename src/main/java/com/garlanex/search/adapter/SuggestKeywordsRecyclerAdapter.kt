/*
 * Lists suggested keywords in a single row layout, one row per SuggestKeyword, each row showing
 * its keyword text.
 */
package com.garlanex.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.search.R
import com.garlanex.search.bean.SuggestKeywordsModel

/**
 * 搜索联想Adapter
 */
class SuggestKeywordsRecyclerAdapter :
        BaseQuickAdapter<SuggestKeywordsModel.SuggestKeyword, BaseViewHolder>(R.layout.search_item_suggest_keyword) {

    override fun convert(helper: BaseViewHolder, keyword: SuggestKeywordsModel.SuggestKeyword?) {
        // A null item leaves the recycled row's text unchanged.
        keyword?.let {
            helper.setText(R.id.tv_suggest_keyword, it.keyword)
        }
    }
}
