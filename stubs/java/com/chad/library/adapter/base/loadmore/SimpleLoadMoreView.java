// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library.adapter.base.loadmore.SimpleLoadMoreView),
// which no registry serves: the default load-more row (layout stubs_ui_load_more.xml).
package com.chad.library.adapter.base.loadmore;

import com.garlanex.app.R;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.stubs_ui_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.stubs_ui_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.stubs_ui_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.stubs_ui_load_more_end;
    }
}
