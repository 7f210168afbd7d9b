/*
 * Shows a paged grid of poster templates and returns the tapped one to the hosting activity as its
 * result. initData asks a PosterFormatLibraryMission for page 0. initViews wires pull-to-refresh,
 * the grid, a LoadMoreView footer and the adapter's load-more listener. onDataLoaded and
 * onLoadFailed both reset the spinner and footer. Pull-to-refresh reloads page 0, while load-more
 * asks for the mission's current page plus one. Tapping the search bar puts a SearchFormatFragment
 * into a child container and reveals it, and hideSearchContainer hides that container again.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.materialstore.mission.PosterFormatLibraryMission;
import com.garlanex.app.materialstore.ui.adapter.PosterFormatAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.List;

/**
 * @Description 应用模板素材---海报格式库
 */
public class PosterFormatLibFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreAdapter.LoadMoreListener, PagedMission.Callback<TemplateModel> {

    @BindView(R.id.grid_view)
    MakaGridView mGridView;
    @BindView(R.id.refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.fl_search_fragment_container)
    FrameLayout mSearchContainer;

    private PosterFormatAdapter adapter;
    private LoadMoreView loadMoreView;//加载更多视图
    private PosterFormatLibraryMission mission;

    /**
     * The arguments Bundle stays empty; this fragment reads no arguments.
     */
    public static PosterFormatLibFragment newInstance() {
        PosterFormatLibFragment fragment = new PosterFormatLibFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poster_format_library;
    }

    @OnClick({R.id.ll_format_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_format_search:
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace swaps out whatever the container already holds, so repeated taps leave
                // one search fragment in it. "poster" becomes the search type that the search
                // fragment hands to its presenter.
                transaction.replace(R.id.fl_search_fragment_container, SearchFormatFragment.newSearchInstance("poster"));
                transaction.commit();
                // commit is asynchronous, so the container becomes visible before the child
                // fragment is attached.
                mSearchContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        mission = new PosterFormatLibraryMission();
        mission.load(0, this);
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        loadMoreView = new LoadMoreView(getContext());
        mGridView.addFooterView(loadMoreView);
        adapter = new PosterFormatAdapter(getActivity());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        adapter.showLoadMore();//显示加载更多
        adapter.setLoadMoreListener(this);
    }

    @Override
    public void onDataLoaded(List<TemplateModel> data, int page, int total) {
        // Guards against a callback arriving after unbind has set this field to null.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // Page 0 comes from the first load or a pull-to-refresh and replaces the list; any other
        // page is appended.
        if(page==0){
            adapter.setData(data);
        }else {
            adapter.addData(data);//设置数据
        }
        if (loadMoreView != null) {
            loadMoreView.setLoadingMore(false);//加载完设置为false
            // A short page marks the end. If the page size were 20 and 12 items came back, no-data
            // is set; a full page of 20 leaves loading possible.
            loadMoreView.setNoData(data.size() < mission.getPageSize());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the mission when the view goes away and drops the reference to it.
        if (mission != null) {
            mission.cancel();
            mission = null;
        }
    }

    @Override
    public void onRefresh() {
        mission.load(0, this);
    }

    @Override
    public void onLoadMore() {
        loadMoreView.setLoadingMore(true);//开始加载
        // The next page is derived from the mission: if it reports page 2 as current, page 3 is
        // requested.
        mission.load(mission.getCurrentPage() + 1, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TemplateModel model = adapter.getItem(position);
        Activity activity = getActivity();
        // Returns without effect when the adapter has no model at this position or the fragment is
        // no longer attached.
        if (model == null || activity == null) {
            return;
        }
        Intent intent = new Intent();
        // The chosen template travels under the "Template" extra with RESULT_OK, and the activity
        // closes so its caller can read the result.
        intent.putExtra("Template", model);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The failure message is ignored; only the spinner and footer are stopped so the user can try
     * again.
     */
    @Override
    public void onLoadFailed(String msg, int arg) {
        // 加载失败
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadMoreView != null) {
            loadMoreView.setLoadingMore(false);
        }
    }

    /**
     * 隐藏整个frameLayout
     */
    public void hideSearchContainer() {
        // Only the visibility changes; the search fragment stays in the child fragment manager.
        mSearchContainer.setVisibility(View.GONE);
    }
}
