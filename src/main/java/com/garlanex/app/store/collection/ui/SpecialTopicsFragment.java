/*
 * The adapter, the presenter's callbacks and getTopics() all work on one list, mTopics, which is
 * filled in place and then announced to the recycler view. Initial load and refresh call
 * loadData(true), and paging calls loadData(false). The adapter's selection listener drives the
 * bottom bar's label and button colours, and the delete text, wired by the generated binding,
 * calls deleteSelected(). mPresenter must be injected before initViews attaches this view and
 * initData starts loading.
 */
package com.garlanex.app.store.collection.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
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

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.collection.mvp.view.SpecialTopicCollectionView;
import com.garlanex.app.collection.mvp.presenter.SpecialTopicCollectionPresenter;
import com.garlanex.app.model.homepage.store.SpecialTopic;
import com.garlanex.app.store.ui.adapter.SpecialTopicsAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the user's collected special topics in a three-column staggered grid, with
 * pull-to-refresh, load-more paging and a select-to-delete mode. Data loading and deletion go
 * through SpecialTopicCollectionPresenter.
 */
public class SpecialTopicsFragment extends BaseFragment implements SpecialTopicCollectionView,
        View.OnClickListener, LoadRecyclerView.OnLoadMoreListener {
    public static final String TYPE_KEY = "type";

    @Inject
    SpecialTopicCollectionPresenter mPresenter;
    @BindView(R.id.collection_refresh)
    MakaSwipeRefreshLayout mCollectionRefresh;
    @BindView(R.id.layout_empty)
    ViewGroup mNoDataLayout;
    @BindView(R.id.text_empty_des)
    TextView mTipsText;
    @BindView(R.id.layout_jump_store)
    FrameLayout mNoDataButton;
    @BindView(R.id.text_jump_des)
    TextView mTextJumpDes;
    @BindView(R.id.rv_collection_recycler_view)
    LoadRecyclerView mRecyclerView;
    @BindView(R.id.rl_collection_delete_layout)
    ViewGroup mCollectionDeleteLayout;
    @BindView(R.id.tv_collection_choose_num)
    TextView mCollectionChooseNum;
    @BindView(R.id.tv_collection_delete)
    TextView mTvCollectionDelete;
    /**
     * Supplied through newInstance; may stay null, which notifyFinished allows for.
     */
    CollectionListFragment.SelectionModeListener mCallback;

    private SpecialTopicsAdapter mAdapter;
    /**
     * Same instance the adapter was built with in initData, so it is only cleared and refilled,
     * never reassigned; null until initData runs.
     */
    private List<SpecialTopic> mTopics;

    private SpecialTopicsAdapter.OnSelectChangeListener mSelectionListener = new SpecialTopicsAdapter.OnSelectChangeListener() {
        @Override
        public void onSelectChanged(int position, int count) {
            // With count 2 the label shows 2 and the button turns red with white text; with count
            // 0 the no-choice string and the grey style return.
            boolean selected = count > 0;
            mCollectionChooseNum.setText(selected ? "已选择" + count + "项" :
                    getResources().getString(R.string.text_no_choose));
            mTvCollectionDelete.setBackgroundResource(selected ? R.drawable.maka_bg_radius_3_red :
                    R.drawable.uikit_btn_gray_bg);
            mTvCollectionDelete.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#BBBBBB"));
        }
    };

    public static Fragment newInstance(CollectionListFragment.SelectionModeListener callback) {
        SpecialTopicsFragment fragment = new SpecialTopicsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    private void addBottomPadding() {
        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getColor(R.color.transparent)));
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRecyclerView.addHeaderView(view);
    }

    @Override
    public void showEmptyText(String tips, String des) {
        mTipsText.setText(tips);
        mTextJumpDes.setText(des);
    }

    public void setLoadingEnabled(boolean enabled) {
        mPresenter.setLoadingEnabled(enabled);
    }

    @Override
    public void hideLoadMore() {
        mRecyclerView.showNoMoreData();
    }

    @Override
    public void resetSelectionState() {
        mCollectionDeleteLayout.setVisibility(View.GONE);
        mCollectionChooseNum.setText(getResources().getString(R.string.text_no_choose));
        mTvCollectionDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
        mTvCollectionDelete.setTextColor(Color.parseColor("#BBBBBB"));
    }

    @Override
    public void stopRefreshing() {
        // The null check covers calls arriving after unbind has nulled the bound fields.
        if (null != mCollectionRefresh && mCollectionRefresh.isRefreshing()) {
            mCollectionRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoadMore() {
        mRecyclerView.resetLoadMore();
    }

    @Override
    public void showEmptyView() {
        // Empties the shared list so no items remain behind the empty layout.
        mTopics.clear();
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
    public void setEditMode(boolean enable) {
        // Notifying makes every bound item rebind under the new selectable state.
        mAdapter.setSelectable(enable);
        mRecyclerView.notifyAdapterDataChanged();
        mCollectionDeleteLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCallback(CollectionListFragment.SelectionModeListener callback) {
        mCallback = callback;
    }

    @Override
    public void appendTopics(List<SpecialTopic> topics) {
        // Cache size follows the list, so 20 topics plus a page of 20 gives a cache of 40 and
        // every item view stays cached.
        mTopics.addAll(topics);
        mRecyclerView.notifyAdapterDataChanged();
        mRecyclerView.setItemViewCacheSize(mTopics.size());
    }

    @Override
    public void setTopics(List<SpecialTopic> topics) {
        // Replaced in place so the adapter keeps its reference to the list.
        mTopics.clear();
        mTopics.addAll(topics);
        mRecyclerView.notifyAdapterDataChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setItemViewCacheSize(mTopics.size());
    }

    @Override
    public void onLoadComplete() {
        // Completes only a load the recycler view reports as running; the null check covers calls
        // after unbind.
        if (null != mRecyclerView && mRecyclerView.isLoading()) {
            mRecyclerView.setLoadComplete();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Created before the adapter because the adapter receives this exact list.
        mTopics = new ArrayList<>();
        mAdapter = new SpecialTopicsAdapter(getContext(), mTopics, "我的收藏", "my_favorite");
        mRecyclerView.setAdapter(mAdapter);
        // The presenter is prepared and handed the adapter before the first load starts.
        mPresenter.prepare();
        mPresenter.setAdapter(mAdapter);
        mPresenter.loadData(true);
        mAdapter.setOnSelectChangeListener(mSelectionListener);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Fills mPresenter, which initViews and initData both use.
        mFragmentComponent.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mPresenter.attachView(this);
        // Three spans, laid out top to bottom.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mCollectionRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });

        mRecyclerView.setLoadMoreListener(this);
        // itemMargin sets gaps between columns and above the top row; bottomMargin goes under
        // every item.
        final int itemMargin = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);
        final int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.sw_px_10);
        getResources().getDimensionPixelOffset(R.dimen.sw_px_12);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first three positions form the top row and get a top margin. column =
                // (span+1) % 3 using the span the layout manager assigned, so span 0, 1, 2 give
                // 1, 2, 0 for the left, middle and right column.
                // Half margins on inner sides leave an itemMargin gap between neighbours and none
                // at the outer edges.
                final int postion = parent.getChildAdapterPosition(view);
                // With itemMargin 8 px: left column right 4, middle left 4 and right 4, right
                // column left 4, giving 8 px between neighbours.
                outRect.bottom = bottomMargin;
                // getChildAdapterPosition returns -1 for a view without a position, which also
                // passes this check.
                if (postion < 3) {
                    outRect.top = itemMargin;
                }
                final int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                final int column = (spanIndex + 1) % 3;
                if (column == 1) {
                    outRect.right = itemMargin / 2;
                } else if (column == 2) {
                    outRect.left = itemMargin / 2;
                    outRect.right = itemMargin / 2;
                } else {
                    outRect.left = itemMargin / 2;
                }
            }
        });
        // Both go to onClick(View), where only the layout_jump_store id acts; clicks on the delete
        // layout reach the default branch.
        mNoDataButton.setOnClickListener(this);
        mCollectionDeleteLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_jump_store:
                mPresenter.jumpToStore();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void notifyFinished() {
        // Leaves select mode only when a callback was given.
        if (mCallback != null) {
            mCallback.exitSelectMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    @Override
    public void onLoadMore() {
        // false marks a load-more request, unlike initial and refresh loads, which pass true.
        mPresenter.loadData(false);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void hideDialog() {

    }

    @OnClick(R.id.tv_collection_delete)
    public void onClick() {
        mPresenter.deleteSelected();
    }

    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public List<SpecialTopic> getTopics() {
        return mTopics;
    }
}
