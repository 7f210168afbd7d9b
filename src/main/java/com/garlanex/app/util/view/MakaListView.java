/*
 * An abstract ListView whose items live in an inner LoadMoreAdapter. The adapter delegates view
 * creation and binding back to createView and setViewData, which subclasses supply.
 * setAdapter(List) must run before addData, remove, removes, removeAll or addReData, because those
 * use mAdapter without a null check. Pull-to-refresh works through a MakaSwipeRefreshLayout parent
 * that is captured in setRefreshListener. The load-more listener is stored and attached to the
 * adapter only when a loaded page holds at least getPageNumber() items.
 */
package com.garlanex.app.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.List;

public abstract class MakaListView<T> extends ListView implements ListViewInterface<T> ,MakaOperationListView<T>{

    protected Adapter mAdapter = null;
    protected MakaSwipeRefreshLayout mSwipeRefreshLayout;
    protected LoadMoreAdapter.AdapterCallback mLoadMoreListener;
    protected boolean mIsRefresh = false;
    protected boolean mIsLoadMore = false;

    // 构造方法
    public  MakaListView(Context context){
        super(context);
        initView();
    }

    public MakaListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Removes the divider gap between rows.
        setDividerHeight(0);
    }

    @Override
    public void closeLoadMore(){
        // Does nothing until setAdapter(List) has created the adapter.
        if (mAdapter!=null) mAdapter.disableLoadMore();
    }

    @Override
    public void openLoadMore(){
        if (mAdapter!=null) mAdapter.enableLoadMore();
    }

    @Override
    public void notifyDataSetChanged(){
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeRefresh(){
        // Each refresh helper is a no-op until setRefreshListener has found a SwipeRefreshLayout
        // parent.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void enableRefresh() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void disableRefresh() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void addData(T data) {
        // Goes through the adapter's own add. The List overload below instead edits the list
        // directly and then notifies.
        mAdapter.add(data);
    }

    @Override
    public void remove(T data) {
        mAdapter.getList().remove(data);
        notifyDataSetChanged();
    }

    @Override
    public void removes(List<T> removes) {
        mAdapter.getList().removeAll(removes);
        notifyDataSetChanged();
    }

    @Override
    public void removeAll() {
        mAdapter.getList().clear();
        notifyDataSetChanged();
    }

    public List<T> getList(){
        // Returns null before the adapter exists, while getSize reports 0 in that state.
        return mAdapter != null ? mAdapter.getList() : null;
    }

    @Override
    public int getSize() {
        return mAdapter == null ? 0 : mAdapter.getList().size();
    }

    @Override
    public int getPageNumber(){
        // Page size 20. A page with at least this many items attaches the load-more listener.
        return 20;
    }

    protected boolean isLoadMore(){
        // A hook that subclasses can override to return false. This makes setOnLoadMoreListener
        // ignore every listener.
        return true;
    }

    @Override
    public void addData(List<T> list) {
        mAdapter.getList().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
        // Only a direct SwipeRefreshLayout parent is used. The cast then requires that parent to
        // be a MakaSwipeRefreshLayout.
        if (this.getParent() instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = ( MakaSwipeRefreshLayout ) this.getParent();
            mSwipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    @Override
    public void setOnLoadMoreListener(LoadMoreAdapter.AdapterCallback mLoadMoreListener) {
        // A null listener is ignored, so the stored one stays. When the adapter does not exist
        // yet, the listener is only stored, and a later full page attaches it.
        if (!isLoadMore() || mLoadMoreListener == null) return;
        this.mLoadMoreListener = mLoadMoreListener;
        if (mAdapter!=null) mAdapter.setLoadMoreListener(mLoadMoreListener);
    }

    @Override
    public void setIsRefresh(boolean isRefresh){
        mIsRefresh = isRefresh;
    }

    @Override
    public boolean getIsRefresh() { return mIsRefresh;}

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void setIsLoadMore(boolean isLoadMore){
        mIsLoadMore = isLoadMore;
    }

    @Override
    public boolean getIsLoadMore()
    {
        return mIsLoadMore;

    }


    @Override
    public void addReData(List<T> list) {
        // Clears and notifies first, then adds the new page. Example: 20 items reattach load-more.
        // 7 items leave the listener state as it was, so closeLoadMore is the way to stop further
        // loads.
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
        addData(list);
        if ( list.size() >= getPageNumber() ){
            setOnLoadMoreListener(mLoadMoreListener);
        }
    }

    @Override
    public void setAdapter(List<T> list){
        // The first call builds the adapter and hands it to ListView.setAdapter(ListAdapter).
        // Later calls replace the contents through addReData instead of building a new adapter.
        if( mAdapter == null ){
            mAdapter = new Adapter(getContext(), list);
            setAdapter(mAdapter);
            if ( list.size() >= getPageNumber() ){
                setOnLoadMoreListener(mLoadMoreListener);
            }
        } else {
            addReData(list);
        }
    }

    protected View getInflaterView(int rid){
        return LayoutInflater.from(getContext()).inflate(rid, null);
    }

    /**
     * Bridges LoadMoreAdapter's newView and bindView to the outer list's createView and
     * setViewData.
     */
    class Adapter extends LoadMoreAdapter<T> {

        public Adapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        protected View newView(int position, T t) {
            return createView(position, t);
        }

        @Override
        protected void bindView(View convertView, int position, T t) {
           setViewData(convertView,position,t);
        }
    }
}
