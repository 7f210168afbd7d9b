/*
 * Supplies the works list's load-more footer: its layout, plus the views shown while loading,
 * after a failed load and at the end of the data.
 */
package com.garlanex.works.works

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.garlanex.works.R

class WorksResultLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.works_layout_load_more
    }

    override fun getLoadEndViewId(): Int {
        return R.id.tv_no_more
    }

    override fun getLoadFailViewId(): Int {
        return R.id.tv_more_error
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }
}
