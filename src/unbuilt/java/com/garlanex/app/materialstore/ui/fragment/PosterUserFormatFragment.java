/*
 * Shows the user's own poster templates in a grid, with a cover layout when there are none, and
 * returns a tapped template as the activity result. A PosterUserFormatMission, built with this
 * fragment as its callback, does the loading. It runs refresh on start and on pull, and loadMore
 * on a footer request, answering through onTemplatesLoaded and onMoreLoaded. Both answers pass the
 * page they received to updateEmptyState, which compares its size with the mission's page size to
 * decide whether the load-more footer stays. The cover's jump link switches a
 * FormatLibraryActivity host to its first tab.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.ui.activity.FormatLibraryActivity;
import com.garlanex.app.materialstore.mission.PosterUserFormatMission;
import com.garlanex.app.materialstore.ui.adapter.PosterUserFormatAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 应用模板素材---我的格式库
 */
public class PosterUserFormatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.LoadMoreListener, AdapterView.OnItemClickListener, PosterUserFormatMission.Callback {

    @BindView(R.id.ll_grid_cover)
    LinearLayout mNoDataLayout;
    @BindView(R.id.grid_view)
    MakaGridView mGridView;
    @BindView(R.id.refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;

    private LoadMoreView loadMoreView;//加载更多视图
    private PosterUserFormatAdapter adapter;
    private PosterUserFormatMission mission;

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_grid;
    }

    @OnClick(R.id.tv_cover_jump)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cover_jump:
                FragmentActivity activity = getActivity();
                // A detached fragment has no activity, so the tap does nothing.
                if (activity == null) {
                    return;
                }
                // Only a FormatLibraryActivity host is switched to tab 0; any other host ignores
                // the tap.
                if (activity instanceof FormatLibraryActivity) {
                    ((FormatLibraryActivity) activity).selectTab(0);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        mission = new PosterUserFormatMission(this);
        // refresh takes no page number; the mission keeps its own paging state for later loadMore
        // calls.
        mission.refresh();
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        loadMoreView = new LoadMoreView(getContext());
        mGridView.addFooterView(loadMoreView);
        adapter = new PosterUserFormatAdapter(getActivity());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        adapter.showLoadMore();//显示加载更多
        adapter.setLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        mission.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending mission work once the views are torn down.
        if (mission != null) {
            mission.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateModel model = adapter.getItem(position);
        Activity activity = getActivity();
        if (model == null || activity == null) {
            return;
        }
        // Models with an empty id but a templateId get that value copied into id before they are
        // returned. The receiver can then read getId for both kinds. The model is changed in place
        // inside the adapter.
        if (TextUtils.isEmpty(model.getId()) && !TextUtils.isEmpty(model.getTemplateId())) {
            model.setId(model.getTemplateId());
        }
        Intent intent = new Intent();
        intent.putExtra("Template", model);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onTemplatesLoaded(List<TemplateModel> list) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // A null list leaves the adapter and visibility untouched, although the spinner has
        // already been stopped.
        if (list == null) {
            return;
        }
        // The adapter is given a new list rather than the one the mission delivered.
        List<TemplateModel> dataList = new ArrayList<>();
        dataList.addAll(list);
        adapter.setData(dataList);//设置数据
        updateEmptyState(dataList);
        // An empty result hides the grid and shows the cover; a single item reverses this.
        mGridView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        mNoDataLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void updateEmptyState(List<TemplateModel> list) {
        // With a page size of 20, a page of 7 hides the footer and marks no-data. A page of
        // exactly 20 keeps the footer, so a final full page still allows one more, empty load.
        if (list.size() < mission.getPageSize()) {
            adapter.hideLoadMore();
            loadMoreView.setNoData(true);
        } else {
            adapter.showLoadMore();
            loadMoreView.setNoData(false);
        }
    }

    @Override
    public void onLoadMore() {
        loadMoreView.setLoadingMore(true);//开始加载
        mission.loadMore();
    }

    @Override
    public void onMoreLoaded(List<TemplateModel> list) {
        // Cleared before the null check so a failed load does not leave the footer spinning.
        loadMoreView.setLoadingMore(false);//加载完设置为false
        if (list == null) {
            return;
        }
        adapter.addData(list);//设置数据
        // Judged on the size of the new page alone, not on the whole list.
        updateEmptyState(list);
    }

    public static PosterUserFormatFragment newInstance() {
        PosterUserFormatFragment fragment = new PosterUserFormatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
