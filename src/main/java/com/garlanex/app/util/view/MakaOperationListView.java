package com.garlanex.app.util.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlanex.app.adapter.LoadMoreAdapter;

import java.util.List;

/** A paged list that a presenter fills: pages of data, pull-to-refresh and loading more at the end. */
public interface MakaOperationListView<T> {
    void setAdapter(List<T> list);

    void addData(List<T> list);

    int getSize();

    /** How many items a page holds. */
    int getPageNumber();

    void openLoadMore();

    void closeLoadMore();

    void enableRefresh();

    void disableRefresh();

    void closeRefresh();

    void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void setOnLoadMoreListener(LoadMoreAdapter.AdapterCallback listener);
}
