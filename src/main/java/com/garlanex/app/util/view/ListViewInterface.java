package com.garlanex.app.util.view;

import android.view.View;

import java.util.List;

/** A list view that makes its own item views and keeps its items, with refresh and load-more states. */
public interface ListViewInterface<T> {
    /** Makes the view of an item. */
    View createView(int position, T data);

    /** Shows the item in its view. */
    void setViewData(View view, int position, T data);

    void notifyDataSetChanged();

    void addData(T data);

    void remove(T data);

    void removes(List<T> removes);

    void removeAll();

    /** Replaces the items by the list. */
    void addReData(List<T> list);

    void setIsRefresh(boolean isRefresh);

    boolean getIsRefresh();

    void setIsLoadMore(boolean isLoadMore);

    boolean getIsLoadMore();
}
