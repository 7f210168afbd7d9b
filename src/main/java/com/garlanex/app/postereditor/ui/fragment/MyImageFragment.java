/*
 * Shows the user's uploaded images in a three-column staggered grid, loaded page by page through a
 * UserImageListMission that answers through the PagedMission callback methods. Pulling down
 * reloads the first page and scrolling to the end asks for the next. onDataLoaded fills the images
 * list, which is the same list the adapter reads. A select mode, switched from outside through
 * setSelectMode, lets the user tick images and delete them in one request; the list is then
 * reloaded and the delete listener is told. initData creates the mission, so refresh and
 * loadNextPage rely on it having run.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.common.mission.UserImageListMission;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.ui.adapter.ImageRecyclerAdapter;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyImageFragment extends BaseFragment implements PagedMission.Callback<UserImageManager.UserImage>, View.OnClickListener{
    private static final String TAG = "MyImageFragment";
    /**
     * Key under which the comma-joined ids of the selected images are sent in the delete request.
     */
    public static final String IMAGE_IDS_PARAM = "image_ids";
    @BindView(R.id.rv_image_library_list)
    LoadRecyclerView mRecyclerView;
    @BindView(R.id.image_library_refresh)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_collection_delete_layout)
    View mRlCollectionDeleteLayout;
    @BindView(R.id.tv_collection_delete)
    TextView mTvCollectionDelete;
    @BindView(R.id.tv_collection_choose_num)
    TextView mTvCollectionChooseNum;

    /**
     * Created in initData, destroyed and nulled in onDestroy; every page load goes through it.
     */
    private UserImageListMission mission;
    /**
     * This same instance is handed to ImageRecyclerAdapter, so it is changed in place with clear
     * and addAll, never replaced, which keeps the adapter's view of the data current.
     */
    private List<UserImageManager.UserImage> images;
    /**
     * Mirrors the adapter's select mode; onItemClick reads it to choose between updating the
     * selection counter and opening the image.
     */
    private boolean selectMode;
    /**
     * Subscription of the latest delete request, kept so onDetach can dispose it.
     */
    private Disposable disposable;
    private ImageRecyclerAdapter adapter;
    /**
     * Set by the host through setDeleteListener and called after a successful delete.
     */
    OnDeleteListener deleteListener;

    public static MyImageFragment newInstance() {
        MyImageFragment fragment = new MyImageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_library;
    }

    @Override
    protected boolean needLazyLoad() {
        return false;
    }

    private void loadNextPage() {
        // Any pull-refresh spinner is cleared first; the request is for the mission's current page
        // plus one, so after page 0 it asks for page 1.
        if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        mission.loadPage(mission.getCurrentPage() + 1, this);
    }

    private void refresh(){
        // The spinner is switched on only if a pull gesture has not already shown it, then loading
        // restarts from the first page, and onDataLoaded clears the list when page 0 arrives.
        if (null != mRefreshLayout
                && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        mission.loadFirstPage(this);
    }
    public void setSelectMode(boolean selectMode){
        // Until initData has built the adapter the call is ignored and selectMode keeps its old
        // value.
        if (adapter == null) {
            return;
        }
        this.selectMode = selectMode;
        // Entering or leaving select mode always starts with an empty selection, so the counter
        // and the delete button go back to the gray none-chosen state to match.
        adapter.getSelectedImages().clear();
        adapter.setSelectMode(selectMode);
        mRecyclerView.notifyAdapterDataChanged();
        mTvCollectionChooseNum.setText(getResources().getString(R.string.text_no_choose));
        mTvCollectionDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
        mTvCollectionDelete.setTextColor(Color.parseColor("#BBBBBB"));
        mRlCollectionDeleteLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // A new mission is made on each initData call; the list and adapter below are made only if
        // absent, so later calls reuse them and only the refresh runs again.
        mission = new UserImageListMission(0L);
        if (images == null) {
            images = new ArrayList<>();
        }
        if (adapter == null) {
            // GAP_HANDLING_NONE stops the layout manager from moving items between columns on its
            // own; the scroll listener below calls invalidateSpanAssignments on each scroll state
            // change so columns are recomputed then.
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            adapter = new ImageRecyclerAdapter(getContext(), images);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLoadComplete();

            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            adapter.setClickListener(new ImageRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, int selectedCount) {
                    // In select mode a tap only updates the bottom bar: with 2 selected the count
                    // 2 is shown with a red button and white text, with 0 the none-chosen text and
                    // gray button return.
                    if (selectMode){
                        boolean showDeleteBtn = selectedCount > 0;
                        mTvCollectionChooseNum.setText(showDeleteBtn ? "已选择"+selectedCount+"项" : getResources().getString(R.string.text_no_choose));
                        mTvCollectionDelete.setBackgroundResource(showDeleteBtn ? R.drawable.maka_bg_radius_3_red : R.drawable.uikit_btn_gray_bg);
                        mTvCollectionDelete.setTextColor(Color.parseColor(showDeleteBtn ? "#FFFFFF" : "#BBBBBB"));
                        return;
                    }
                    // Positions outside the current list are ignored.
                    if (position < 0 || position >= images.size()){
                        return;
                    }
                    // Outside select mode the image goes to the hosting context if it implements
                    // OnImageClickListener, otherwise to the activity as PhotoSourceListener as a
                    // Uri built from the image url; if neither matches, the tap does nothing.
                    if (getContext() instanceof OnImageClickListener){
                        ((OnImageClickListener) getContext()).onImageClick(images.get(position));
                    }else if (getActivity() instanceof PhotoSourceListener){
                        ((PhotoSourceListener)getActivity()).handleImageUri(Uri.parse(ApiUrl.buildImageUrl(images.get(position).url,0)));
                    }
                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    layoutManager.invalidateSpanAssignments();
                }
            });
        }
        refresh();
    }

    @Override
    protected void initViews() {
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, data change notifications redraw the grid without item
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.setLoadMoreListener(new LoadRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        mTvCollectionDelete.setOnClickListener(this);
        // The bar also gets this listener, but onClick acts only on the delete text id, so taps
        // elsewhere on the bar do nothing.
        mRlCollectionDeleteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_collection_delete){
            List<UserImageManager.UserImage> selectedImages = adapter.getSelectedImages();
            // With nothing selected no request is sent.
            if (selectedImages == null || selectedImages.size() <= 0){
                return;
            }
            // Selected images with ids 12 and 40 give "12,40".
            String ids = joinIds(selectedImages, true);
            HashMap<String,String> params = new HashMap<>();
            params.put(IMAGE_IDS_PARAM,ids);
            MakaApplicationLike.getHttpApi().deleteFolderImages(UserManager.getInstance().getUserId(), "0", params)
                    .compose(new ResponseTransformer2()).subscribe(new HttpObserver<Object>() {
                @Override
                public void subscribe(@NotNull Disposable d) {
                    disposable = d;
                }
                @Override
                public void error(Throwable e) {
                    // On failure select mode and the selection stay as they were, so the user can
                    // retry.
                    Logger.e(TAG,"删除图片失败",e);
                    ToastUtil.show(getContext().getString(R.string.maka_delete_fail));
                }

                @Override
                public void next(Object result) {
                    // On success page 0 is reloaded and select mode is left, resetting the same
                    // counter, button and bar state setSelectMode(false) sets, before the host is
                    // told.
                    refresh();
                    selectMode = false;
                    mTvCollectionChooseNum.setText(getResources().getString(R.string.text_no_choose));
                    mTvCollectionDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
                    mTvCollectionDelete.setTextColor(Color.parseColor("#BBBBBB"));
                    mRlCollectionDeleteLayout.setVisibility(View.GONE);
                    adapter.getSelectedImages().clear();
                    adapter.setSelectMode(selectMode);
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(getContext().getString(R.string.text_delete_success));
                    deleteListener.onImagesChanged(true);
                }

                @Override
                public void completed() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mission is torn down with the fragment; any load after this point would find it
        // null.
        if (null != mission) {
            mission.destroy();
        }
        mission = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing the pending delete subscription stops its success or error callbacks from
        // reaching the fragment after it is detached.
        DisposableUtils.dispose(disposable);
    }

    /**
     * With getId true each image's id is used, otherwise its folderId; values are comma-separated
     * with no comma after the last one.
     */
    private String joinIds(List<UserImageManager.UserImage> images, boolean getId){
        final StringBuilder ids = new StringBuilder();
        int len = images.size();
        int lastIndex = images.size() - 1;
        for (int i = 0; i < len; i++) {
            if (getId){
                ids.append(images.get(i).id);
            }else{
                ids.append(images.get(i).folderId);
            }
            if (i != lastIndex) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    @Override
    public void onDataLoaded(List<UserImageManager.UserImage> datas, int page, int count) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }

        if (datas != null) {
            // An empty page marks the end of the data; a non-empty one re-arms load-more for the
            // next page.
            if (datas.size() == 0) {
                mRecyclerView.showNoMoreData();
            } else {
                mRecyclerView.resetLoadMore();
            }
            // Page 0 replaces the list, as after a refresh or delete; later pages are appended. A
            // null datas leaves the list untouched.
            if (page == 0 ){
                images.clear();
            }
            images.addAll(datas);
            mRecyclerView.notifyAdapterDataChanged();
        }
        // The load-more state is released whether or not data arrived, so the next scroll to the
        // end can load again.
        if (mRecyclerView.isLoading()){
            mRecyclerView.setLoadComplete();
        }
    }

    @Override
    public void onLoadFailed(String msg, int code) {
        // A failed load keeps the images already shown and only clears the refresh and load-more
        // states.
        mRefreshLayout.setRefreshing(false);
        if (mRecyclerView.isLoading()){
            mRecyclerView.setLoadComplete();
        }
    }


    /**
     * Implemented by a hosting context that wants the tapped image itself rather than its Uri.
     */
    public interface OnImageClickListener{
        void onImageClick(UserImageManager.UserImage image);
    }
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Called with true after images have been deleted.
     */
    public interface OnDeleteListener{
        void onImagesChanged(boolean delete);
    }
}
