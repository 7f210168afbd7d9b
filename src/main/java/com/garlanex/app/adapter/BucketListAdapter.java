package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list adapter that shows its items in rows ("buckets") of a fixed size: each row holds up to size item views side
 * by side with equal widths. Subclasses make and fill one item view. Showing the last row asks the listener for the
 * next page while loading more is enabled.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {

    /** Asked for the next page. */
    public interface LoadMoreListener extends LoadMoreAdapter.LoadMoreListener {
    }

    private final Context mContext;
    private final List<T> mList;
    private final int mSize;
    private LoadMoreAdapter.LoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;

    public BucketListAdapter(Context context, List<T> list) {
        this(context, list, 1);
    }

    public BucketListAdapter(Context context, List<T> list, int size) {
        mContext = context;
        mList = list;
        mSize = Math.max(1, size);
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    /** The item at an item position (not a row position). */
    public T getElement(int position) {
        return mList.get(position);
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreAdapter.LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
    }

    @Override
    public int getCount() {
        return (mList.size() + mSize - 1) / mSize;
    }

    /** The items of a row. */
    @Override
    public List<T> getItem(int position) {
        int start = position * mSize;
        return mList.subList(start, Math.min(start + mSize, mList.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int start = position * mSize;
        View row;
        if (mSize == 1) {
            T element = mList.get(start);
            row = convertView == null ? newView(start, element) : convertView;
            bindView(row, start, element);
        } else {
            // a row with placeholders (the last, short one) is not reused: its placeholders cannot be bound
            LinearLayout bucket = convertView instanceof LinearLayout && convertView.getTag() == null
                    ? (LinearLayout) convertView : null;
            if (bucket == null) {
                bucket = new LinearLayout(mContext);
                bucket.setOrientation(LinearLayout.HORIZONTAL);
            }
            for (int i = 0; i < mSize; i++) {
                int index = start + i;
                View cell = i < bucket.getChildCount() ? bucket.getChildAt(i) : null;
                if (index < mList.size()) {
                    T element = mList.get(index);
                    if (cell == null) {
                        cell = newView(index, element);
                        bucket.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    }
                    cell.setVisibility(View.VISIBLE);
                    bindView(cell, index, element);
                } else if (cell != null) {
                    cell.setVisibility(View.INVISIBLE);
                } else {
                    View filler = new View(mContext);
                    filler.setVisibility(View.INVISIBLE);
                    bucket.setTag(Boolean.TRUE);
                    bucket.addView(filler, new LinearLayout.LayoutParams(0, 0, 1f));
                }
            }
            row = bucket;
        }
        if (position == getCount() - 1 && mLoadMoreEnabled && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
        return row;
    }

    protected abstract View newView(int position, T element);

    protected abstract void bindView(View view, int position, T element);
}
