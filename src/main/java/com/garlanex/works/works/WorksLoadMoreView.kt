/*
 * Gives BaseQuickAdapter's load-more footer the layout and view ids for its loading, failed and
 * no-more states.
 */
package com.garlanex.works.works

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.garlanex.works.R

class WorksLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.works_layout_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.tv_more_error

    override fun getLoadEndViewId(): Int = R.id.tv_no_more


}
