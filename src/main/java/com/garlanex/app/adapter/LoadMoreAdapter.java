package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one backing list that asks its listener for the next page when the last row
 * is drawn while loading more is enabled. newView makes a row only when no recycled view is
 * passed in; bindView fills every row.
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private boolean mLoadMoreEnabled = true;
    private AdapterCallback mLoadMoreListener;

    public LoadMoreAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list != null ? list : new ArrayList<T>();
    }

    protected abstract View newView(int position, T t);

    protected abstract void bindView(View convertView, int position, T t);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mLoadMoreEnabled && mLoadMoreListener != null && position == mList.size() - 1) {
            mLoadMoreListener.onLoadMore();
        }
        T t = mList.get(position);
        View view = convertView != null ? convertView : newView(position, t);
        bindView(view, position, t);
        return view;
    }

    public void add(T t) {
        mList.add(t);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void setLoadMoreListener(AdapterCallback listener) {
        mLoadMoreListener = listener;
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
    }

    /** Asked for the next page when the last row shows. */
    public interface AdapterCallback {
        void onLoadMore();
    }

    public interface LoadMoreListener extends AdapterCallback {
    }

    public interface OnLoadMoreListener extends AdapterCallback {
    }
}
