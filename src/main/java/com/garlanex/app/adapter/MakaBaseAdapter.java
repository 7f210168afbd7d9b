/*
 * A base list adapter that keeps a list of items and hands view creation and binding to
 * subclasses. It tells a listener when the last row is drawn, so the caller can fetch the next
 * page. addAll appends a batch and decides from its size whether more pages may follow, and
 * getView reads that flag and the listener. Subclasses supply newView, called only when no
 * recycled view is available, and bindView, called for every row.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Random;

public abstract class MakaBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = MakaBaseAdapter.class.getSimpleName();

    protected Context mContext;
    protected List<T> mList;

    /**
     * Set by addAll, enableLoadMore and disableLoadMore; getView fires the listener only while it
     * is true.
     */
    protected boolean mCanLoadMore;

    private OnLoadMoreListener mOnLoadMoreListener;

    public static final String[] Colors = {"#E2DCC3", "#CEDBC2", "#C3CFE2", "#DBC6C2",
            "#C3DBE2", "#D6C3E2", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3",
            "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3"};

    public static Random mRandom = new Random();

    public MakaBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Returns null rather than throwing for a negative or too-large position, or when no list
        // is set.
        return mList != null && mList.size() > position && position >= 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fires when the last row is requested, for example position 19 of 20 items. A listener
        // that appends through addAll has the flag recomputed from the new batch size.
        if (mCanLoadMore && mOnLoadMoreListener != null && position == mList.size() - 1) {
            mOnLoadMoreListener.onLoadMore();
        }

        T element = mList.get(position);

        // Recycled views skip newView, so bindView must set every field that can differ between
        // rows.
        if (convertView == null) {
            convertView = newView(position, element, parent);
        }
        bindView(convertView, position, element);
        return convertView;
    }

    public void addAll(List<T> list) {
        if (list != null && list.size() != 0) {
            // Only a batch whose size is a multiple of 10 turns paging on. For example, 20 items
            // enable it and 15 do not. A batch of 15 clears the flag.
            if (list.size() % 10 == 0 && list.size() != 0) {
                // 如果新得集合没有达到样式中的标准，则不可加载更多
                mCanLoadMore = true;
            } else {
                mCanLoadMore = false;
            }
            // 如果原始列表空，赋值给原始列表
            if (mList == null) {
                // The first batch's list object itself becomes mList, so later add or addAll calls
                // also change the caller's list.
                mList = list;
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        } else {
            // An empty or null batch switches paging off and leaves both the list and the view
            // unchanged.
            mCanLoadMore = false;
        }
    }

    public void setData(List<T> list) {
        if (mList != list) {
            // The old list is cleared before it is replaced, which also empties it for anyone else
            // holding it. Passing the current list again changes nothing and skips the redraw.
            if (mList != null) {
                mList.clear();
            }

            mList = list;
            notifyDataSetChanged();
        }

    }

    public void clear() {
        // Unlike setData, this does not call notifyDataSetChanged.
        if (getCount() != 0) {
            mList.clear();
        }
    }

    public List<T> getList() {
        return mList;
    }

    public void add(T element) {
        // mList must already be set, by setData or addAll.
        mList.add(element);
        notifyDataSetChanged();
    }

    public boolean isCanLoadMore() {
        return mCanLoadMore;
    }

    public void disableLoadMore() {
        mCanLoadMore = false;
    }

    public void enableLoadMore() {
        mCanLoadMore = true;
    }

    protected abstract View newView(int postion, T element, ViewGroup viewGroup);

    protected abstract void bindView(View view, int position, T element);

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public static int getRandomColor() {
        // nextInt(16) yields an index from 0 to 15, matching the 16 entries of Colors.
        return Color.parseColor(Colors[mRandom.nextInt(16)]);
    }

}
