/*
 * One favourites page: a three-column staggered grid of templates, paged by the presenter, with
 * pull-to-refresh, load-more, an empty view and a delete bar for select mode. initInjector injects
 * the presenter, initViews attaches this view to it and sets up the grid, and initData hands it
 * the arguments and a MemberAdapter before the first load. The presenter then drives the screen
 * through the CollectionView callbacks. Those callbacks fill or clear the templates list that the
 * adapter also displays. Leaving select mode is passed up to the host through
 * SelectionModeListener.
 */
package com.garlanex.app.store.collection.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.collection.mvp.view.CollectionView;
import com.garlanex.app.collection.mvp.presenter.CollectionPresenter;
import com.garlanex.app.store.ui.adapter.MemberAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 收藏列表
 */

public class CollectionListFragment extends BaseFragment implements CollectionView, View.OnClickListener,
        LoadRecyclerView.OnLoadMoreListener {

    @Inject
    CollectionPresenter presenter;
    @BindView(R.id.collection_refresh)
    MakaSwipeRefreshLayout mCollectionRefresh;
    @BindView(R.id.tv_collection_delete)
    TextView mTvCollectionDelete;
    @BindView(R.id.tv_collection_choose_num)
    TextView mCollectionChooseNum;
    @BindView(R.id.rv_collection_recycler_view)
    LoadRecyclerView mRecyclerView;
    @BindView(R.id.layout_empty)
    ViewGroup mNoDataLayout;
    @BindView(R.id.layout_jump_store)
    FrameLayout mNoDataButton;
    @BindView(R.id.rl_collection_delete_layout)
    ViewGroup mCollectionDeleteLayout;
    @BindView(R.id.text_empty_des)
    TextView mTipsText;
    @BindView(R.id.text_jump_des)
    TextView mTextJumpDes;

    public static final String TYPE_ARG = "type";
    public static final String CATEGORY_ARG = "category";
    /**
     * Held only in this field; the arguments carry just the id and the category.
     */
    SelectionModeListener listener;

    public static Fragment newInstance(String id, Category category, SelectionModeListener listener) {
        CollectionListFragment instance = new CollectionListFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_ARG, id);
        args.putParcelable(CATEGORY_ARG, category);
        instance.setArguments(args);
        instance.setSelectionModeListener(listener);
        return instance;
    }

    private void addHeaderSpace() {
        View view = new View(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.sw_px_8));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRecyclerView.addHeaderView(view);
    }

    /**
     * Created in initData and handed to MemberAdapter, which shows the same list object. It is
     * null before initData, and getTemplates can return that null.
     */
    private List<TemplateModel> templates;

    public void setSelectMode(boolean selectMode) {
        // Only the presenter is told of the change here.
        presenter.setSelectMode(selectMode);
    }

    @Override
    public void endLoadingMore() {
        mRecyclerView.showNoMoreData();
    }

    @Override
    public void hideDeleteLayout() {
        mCollectionDeleteLayout.setVisibility(View.GONE);
        // Resets the counter text and grey delete button to the same look onSelectChanged gives
        // for zero selected.
        mCollectionChooseNum.setText(getResources().getString(R.string.text_no_choose));
        mTvCollectionDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
        mTvCollectionDelete.setTextColor(Color.parseColor("#BBBBBB"));
    }

    @Override
    public void stopRefreshing() {
        // Acts only while a refresh spinner is showing, and tolerates a null field.
        if (mCollectionRefresh != null && mCollectionRefresh.isRefreshing()) {
            mCollectionRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener dialogOnCancelListener) {

    }

    @Override
    public void showLoadMoreError() {
        mRecyclerView.resetLoadMore();
    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void showEmptyView() {
        // Clears the shared list, so the adapter shows nothing behind the empty layout.
        templates.clear();
        mRecyclerView.notifyAdapterDataChanged();
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteLayout() {
        mCollectionDeleteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        // INVISIBLE, unlike GONE, keeps the layout's space.
        mNoDataLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void appendTemplates(List<TemplateModel> items) {
        templates.addAll(items);
        mRecyclerView.notifyAdapterDataChanged();
        // The view cache grows with the item count; for example, 30 items keep up to 30 off-screen
        // views without rebinding.
        mRecyclerView.setItemViewCacheSize(templates.size());
    }

    @Override
    public void setTemplates(List<TemplateModel> items) {
        templates.clear();
        templates.addAll(items);
        mRecyclerView.notifyAdapterDataChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setItemViewCacheSize(templates.size());
    }

    @Override
    public void showLoadComplete() {
        // Ends only a load-more that is still in progress.
        if (mRecyclerView != null && mRecyclerView.isLoading()) {
            mRecyclerView.setLoadComplete();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is created before the adapter, and the arguments and adapter reach the
        // presenter before the first loadData(true).
        templates = new ArrayList<>();
        adapter = new MemberAdapter(getActivity(), templates, "我的收藏", "my_favorite");
        mRecyclerView.setAdapter(adapter);
        presenter.initArguments(getArguments());
        presenter.setAdapter(adapter);
        presenter.loadData(true);
        adapter.setOnSelectChangeListener(onItemSelectionListener);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Fills presenter from the component that BaseFragment provides.
        mFragmentComponent.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The view is attached before initData starts the first load.
        presenter.attachView(this);
        // Three columns; the item decoration below also assumes 3.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);
        int bottomSpace = getResources().getDimensionPixelOffset(R.dimen.sw_px_10);
        int leftRightSpace = getResources().getDimensionPixelOffset(R.dimen.sw_px_12);
        mRecyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int itemPosition = parent.getChildAdapterPosition(view);
                        outRect.bottom = bottomSpace;
                        // Only the first three adapter positions get a top gap; every item gets a
                        // bottom gap.
                        if (itemPosition < 3) {
                            outRect.top = itemSpace;
                        }
                        // Uses the item's span index as the column: co 1 is the left column, 2 the
                        // middle and 0 the right. With itemSpace 8 px, each gap between columns is
                        // 4 + 4 = 8 px and the outer edges get 0.
                        int co = (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + 1) % 3;
                        if (co == 1) {
                            outRect.right = itemSpace / 2;
                        } else if (co == 2) {
                            outRect.left = itemSpace / 2;
                            outRect.right = itemSpace / 2;
                        } else {
                            outRect.left = itemSpace / 2;
                        }
                    }
                }
        );
        mCollectionRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with true, like the first load, while onLoadMore passes
                // false.
                presenter.loadData(true);
            }
        });
        mRecyclerView.setLoadMoreListener(this);
        mNoDataButton.setOnClickListener(this);
        mCollectionDeleteLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_jump_store:
                presenter.jumpToStore();
                break;
        }
    }

    MemberAdapter adapter;
    private MemberAdapter.OnSelectChangeListener onItemSelectionListener = new MemberAdapter.OnSelectChangeListener() {
        @Override
        public void onSelectChanged(int order, int selectNum) {
            boolean chooseNoZero = selectNum > 0;
            // For example, selectNum 3 shows "已选择3项" on a red button with white text; 0 restores
            // the default text and the grey button.
            mCollectionChooseNum.setText(chooseNoZero ? "已选择" + selectNum + "项" : getResources().getString(R.string.text_no_choose));
            mTvCollectionDelete.setBackgroundResource(chooseNoZero ? R.drawable.maka_bg_radius_3_red : R.drawable.uikit_btn_gray_bg);
            mTvCollectionDelete.setTextColor(Color.parseColor(chooseNoZero ? "#FFFFFF" : "#BBBBBB"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the fragment's own destroy.
        presenter.destroy();
    }

    @Override
    public void onLoadMore() {
        presenter.loadData(false);
    }

    public List<TemplateModel> getTemplates() {
        return templates;
    }

    @OnClick(R.id.tv_collection_delete)
    public void onClick() {
        // Bound by ButterKnife to the delete button; the presenter deletes whatever is selected.
        presenter.deleteSelected();
    }

    @Override
    public void showEmptyTips(String title, String jump) {
        mTipsText.setText(title);
        mTextJumpDes.setText(jump);
    }


    @Override
    public void updateSelectMode(boolean isSelectMode) {
        // Makes items selectable, redraws them and shows the delete bar only while select mode is
        // on.
        adapter.setSelectable(isSelectMode);
        mRecyclerView.notifyAdapterDataChanged();
        mCollectionDeleteLayout.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_list;
    }

    public void setSelectionModeListener(SelectionModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void exitSelectMode() {
        // Lets the host reset its toolbar; with no listener set nothing happens.
        if (listener != null) {
            listener.exitSelectMode();
        }
    }

    public interface SelectionModeListener {
        void exitSelectMode();
    }

}
