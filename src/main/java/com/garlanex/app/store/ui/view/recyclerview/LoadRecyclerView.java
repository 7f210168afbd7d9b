/*
 * A RecyclerView that wraps any adapter it is given in a HeaderAndFooterWrapper and calls a
 * listener for more data when scrolling stops at the last item. Header and footer views added
 * before setAdapter are queued and replayed into the new wrapper. Views added after that go
 * straight to the wrapper, followed by a full refresh. A LoadingMoreFooter is created only once
 * both an adapter and a load-more listener exist. The loading flag blocks repeat requests until
 * setLoadComplete or setLoading(false) clears it.
 */
package com.garlanex.app.store.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.store.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.garlanex.app.util.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoadRecyclerView extends RecyclerView {

    static private final String TAG = "LoadRecyclerView";
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Null until both an adapter and a load-more listener have been set. setLoading,
     * resetLoadMore, showNoMoreData, setLoadComplete and disableLoadMore use it without a null
     * check.
     */
    private LoadingMoreFooter mFooter;

    /**
     * Set to true just before onLoadMore runs. While it is true, scrolling cannot trigger another
     * load.
     */
    private boolean mLoading = false;

    /**
     * Cleared by showNoMoreData and disableLoadMore, and set again by resetLoadMore or
     * setLoadMoreEnabled(true).
     */
    private boolean mLoadMoreEnabled = true;

    /**
     * Holds only views added while no adapter exists; later additions go straight to the wrapper
     * and are not recorded here.
     */
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();

    private HeaderAndFooterWrapper mWrapAdapter;

    public boolean isLoading() {
        return mLoading;
    }

    public void notifyAdapterDataChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }
    public void setLoading(boolean loading) {
        this.mLoading = loading;
        mFooter.setLoadingView(mLoading);
    }

    /**
     * Re-enables paging and hides the spinner, but leaves mLoading as it was.
     */
    public void resetLoadMore() {
        mLoadMoreEnabled=true;
        mFooter.setLoadingView(false);
    }

    public void showNoMoreData() {
        mLoadMoreEnabled = false;
        mFooter.showNoData();
    }

    /**
     * Counts only footer views queued before setAdapter.
     */
    public int getFooterSize() {
        return mFooterViews.size();
    }
    public int getHeaderSize() {
        return mHeaderViews.size();
    }

    public HeaderAndFooterWrapper getWrapAdapter() {
        return mWrapAdapter;
    }

    public LoadRecyclerView(Context context) {
        super(context);
        initView();
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mLoadMoreListener != null && !mLoading && mLoadMoreEnabled) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                // Grid layouts also match this branch, since GridLayoutManager extends
                // LinearLayoutManager.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Uses one slot per span and takes the highest last fully visible position, e.g.
                // spans holding 18 and 19 give 19.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(into);
                lastVisibleItemPosition = findMaxPosition(into);
            }

            int headCount = mWrapAdapter.getHeadersCount();
            // Example: 20 adapter items (headers and footer included) with 8 attached children
            // gives 7. If the last visible position is 19, then 19 >= 19 and 20 > 7, so a load
            // starts. With only one attached child the value is 0 and nothing happens.
            int layoutManagerChildCount = layoutManager.getChildCount() - 1;
            int footCount = mWrapAdapter.getFootersCount();
            if (layoutManagerChildCount > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManagerChildCount) {
                // 显示FooterVies
                Logger.log(TAG, "recyclerView load more");
                // The footer spinner is shown and the flag is set before the callback runs, so a
                // listener that finishes synchronously can clear it again.
                setLoading(true);
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a fresh wrapper and replays the queued headers, then footers, in
        // insertion order.
        mWrapAdapter = new HeaderAndFooterWrapper(adapter);
        for (View view : mHeaderViews) {
            mWrapAdapter.addHeaderView(view);
        }
        for (View view : mFooterViews) {
            mWrapAdapter.addFootView(view);
        }
        if (mLoadMoreListener != null) {
            mFooter = new LoadingMoreFooter(getContext());
            mWrapAdapter.addLoadMoreFooter(mFooter);
        }
        super.setAdapter(mWrapAdapter);
    }

    /**
     * Starts from the first element, so the array must be non-empty, e.g. [3, 7, 5] gives 7.
     */
    private int findMaxPosition(int[] positions) {
        int size = positions[0];
        for (int i : positions) {
            if (i > size) {
                size = i;
            }
        }

        return size;
    }

    /**
     * The spinner goes INVISIBLE, keeping its space, and scrolling can trigger loads again.
     */
    public void setLoadComplete() {
        mFooter.setLoadingView(false);
        mLoading = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * When an adapter already exists, each call creates and adds a new footer. Otherwise
     * setAdapter creates one later.
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mWrapAdapter != null) {
            mFooter = new LoadingMoreFooter(getContext());
            mWrapAdapter.addLoadMoreFooter(mFooter);
        }
    }

    /**
     * Does nothing while no footer exists. Otherwise the footer switches to its error view.
     */
    public void setLoadRetryListener(LoadingMoreFooter.OnRetryListener retryListener) {
        if (mFooter != null)
            mFooter.setOnRetryListener(retryListener);
    }

    public void removeHeaderView(View view) {
        if (mWrapAdapter == null) {
            mHeaderViews.remove(view);
        } else {
            mWrapAdapter.removeHeaderView(view);
            notifyAdapterDataChanged();
        }
    }

    /**
     * Unlike showNoMoreData, the footer's child views all become GONE instead of showing a
     * message.
     */
    public void disableLoadMore() {
        this.mLoadMoreEnabled = false;
        mFooter.hideAllViewsGone();
    }

    public void addHeaderView(View view) {
        if (mWrapAdapter == null) {
            mHeaderViews.add(view);
        } else {
            mWrapAdapter.addHeaderView(view);
            notifyAdapterDataChanged();
        }
    }

    public void addFooterView(View view) {
        ViewParent parent = view.getParent();
        // A view can have only one parent, so it is detached before the wrapper attaches it.
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        if (mWrapAdapter == null) {
            mFooterViews.add(view);
        } else {
            mWrapAdapter.addFootView(view);
            notifyAdapterDataChanged();
        }
    }

    @Nullable
    public View getHeaderView(int position) {
        // Out-of-range indices fall into the catch block and produce null.
        try {
            return mHeaderViews.get(position);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Called from the scroll callback once the end is reached. The implementer should then call
     * setLoadComplete or showNoMoreData.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
