package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items that asks its listener for more when the last item is shown, while loading
 * more is enabled. Subclasses make and fill the item views.
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter {

    /** Asked for the next page. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface AdapterCallback extends LoadMoreListener {
    }

    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    protected final Context mContext;
    protected final List<T> mList;
    private LoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;

    public LoadMoreAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    /** Adds the item at the end and shows it. */
    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        T item = getItem(position);
        View view = convertView == null ? newView(position, item) : convertView;
        bindView(view, position, item);
        if (position == getCount() - 1 && mLoadMoreEnabled && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
        return view;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
    }

    protected abstract View newView(int position, T item);

    protected abstract void bindView(View convertView, int position, T item);
}
