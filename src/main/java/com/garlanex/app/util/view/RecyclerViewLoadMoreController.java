/*
 * Fires a load-more callback when a RecyclerView reaches its end. It fires when the user starts
 * dragging while the list can't scroll further down, or when scrolling stops with the last item
 * visible. After each callback mIsLoading stays set, so no further call happens until
 * setLoadingComplete is invoked. Callers pair attachTo with detach on the same controller and call
 * setLoadingComplete when their load ends.
 */
package com.garlanex.app.util.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewLoadMoreController {

    /**
     * Set right after each onLoadMore call and cleared only by setLoadingComplete, so one scroll
     * gesture can't start several loads.
     */
    private boolean mIsLoading = false;
    /**
     * Starts as a no-op so the scroll listener can call it before any listener is set.
     */
    private OnLoadMoreListener mLoadMoreListener = () -> {};
    private RecyclerView mRecyclerView;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // canScrollVertically(1) is false when the list can't move further down, so dragging
            // at the bottom triggers a load.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    && !recyclerView.canScrollVertically(1)) {
                if (!mIsLoading) {
                    mLoadMoreListener.onLoadMore();
                    mIsLoading = true;
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLoadMoreListener != null) {
                if (!mIsLoading) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays 0 for layout managers not listed below. The check at the end then
                    // needs itemCount at most 1 and also itemCount greater than a positive
                    // childCount, so those never trigger here.
                    int lastVisibleItemPosition = 0;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition =
                                ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition =
                                ((LinearLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                (StaggeredGridLayoutManager) layoutManager;
                        // Staggered layouts report one last position per span, and only completely
                        // visible items count. The largest of them is the furthest item shown.
                        int[] lastPositions =
                                new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager
                                .findLastCompletelyVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    int childCount = layoutManager.getChildCount();
                    // Example: 20 items, 8 children laid out, last visible 19 gives 19 >= 19 and
                    // 20 > 8, so it loads. With 5 items that all fit on screen, 5 > 5 fails and
                    // nothing loads.
                    if (childCount > 0
                            && lastVisibleItemPosition >= itemCount - 1
                            && itemCount > childCount) {
                        mLoadMoreListener.onLoadMore();
                        mIsLoading = true;
                    }
                }
            }
        }
    };

    /**
     * Reads index 0 first, so the array must have at least one entry. Span count supplies its
     * length.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void attachTo(RecyclerView rv) {
        rv.addOnScrollListener(mOnScrollListener);
        // Kept so detach can remove the listener from the same view.
        this.mRecyclerView = rv;
    }

    /**
     * Uses the view stored by attachTo, so attachTo must have been called first.
     */
    public void detach() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    /**
     * Must be called once the caller's load ends, or no further onLoadMore will fire.
     */
    public void setLoadingComplete() {
        this.mIsLoading = false;
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    /**
     * Replaces the default no-op listener.
     */
    public void setOnLoadmoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
