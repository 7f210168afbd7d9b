/*
 * Shows a grid of format materials fetched page by page through a MaterialMissionTask, with pull
 * to refresh, a load-more footer and a cover shown when the list is empty. The task sends the
 * first page to onMaterialsLoaded, which replaces the adapter data. Later pages go to
 * onMoreMaterialsLoaded, which appends them. Both then use the page size to decide whether more
 * can load. A tapped item goes to the host activity as a FormatLibModel, and the task is released
 * with the view.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter2;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.interfaces.FormatLibrarySelectListener;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.h5editor.ui.activity.FormatLibraryActivity;
import com.garlanex.app.h5editor.ui.adapter.FormatLibAdapter2;
import com.garlanex.app.materialstore.mission.MaterialMissionTask;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.List;

public class BoughtFormatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreAdapter2.LoadMoreListener, MaterialMissionTask.MaterialMissionListener {

    @BindView(R.id.refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.grid_view)
    MakaGridView mGridView;

    @BindView(R.id.ll_grid_cover)
    LinearLayout mNoDataLayout;

    private MaterialMissionTask materialTask;

    //更多
    private LoadMoreView loadMoreView;
    private FormatLibAdapter2 adapter;

    private void updateNoDataState(List<MaterialsModel> list) {
        // A page shorter than 20 items counts as the last one. A page of 13 turns load-more off
        // and shows the no-data footer, while a page of exactly 20 keeps it on, so only a short
        // page ends paging.
        if (list.size() < 20) {//第一页20个
            adapter.disableLoadMore();
            loadMoreView.setNoData(true);
        } else {
            adapter.enableLoadMore();
            loadMoreView.setNoData(false);
        }
    }

    public static BoughtFormatFragment newInstance() {
        BoughtFormatFragment fragment = new BoughtFormatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_grid;
    }

    @Override
    protected void initData() {
        // The task gets this fragment as its listener; refresh asks for the first page, which
        // returns through onMaterialsLoaded.
        materialTask = new MaterialMissionTask("format_maka", this);
        materialTask.refresh();
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);

        loadMoreView = new LoadMoreView(getContext());
        // The footer shows the loading and no-data states driven by onLoadMore and
        // updateNoDataState.
        mGridView.addFooterView(loadMoreView);

        adapter = new FormatLibAdapter2(getActivity());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        // Load-more starts enabled and stays on until a page comes back shorter than 20.
        adapter.enableLoadMore();
        adapter.setLoadMoreListener(this);
    }

    @OnClick({R.id.tv_cover_jump})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cover_jump:
                FragmentActivity activity = getActivity();
                // Only a FormatLibraryActivity host can switch tabs; under any other host the tap
                // does nothing.
                if (activity != null && activity instanceof FormatLibraryActivity) {
                    FormatLibraryActivity formatLibraryActivity = (FormatLibraryActivity) activity;
                    formatLibraryActivity.selectTab(0);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release pairs with the creation in initData, and the null check covers a view destroyed
        // before a task existed.
        if (materialTask != null) {
            materialTask.release();
            materialTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialsModel formatLibInfo = adapter.getItem(position);
        // If the adapter has no item for this position, nothing is sent.
        if (formatLibInfo == null) return;

        if (getActivity() instanceof FormatLibrarySelectListener) {
            // The material's path becomes the JSON URL; a host that does not implement
            // FormatLibrarySelectListener receives nothing.
            FormatLibModel formatLibModel = new FormatLibModel();
            formatLibModel.setMaterialId(formatLibInfo.getMaterialId());
            formatLibModel.setJsonUrl(formatLibInfo.getPath());
            ((FormatLibrarySelectListener) getActivity()).onFormatSelected(formatLibModel, 0);
        }
    }

    @Override
    public void onLoadMore() {
        // The footer shows loading until onMoreMaterialsLoaded turns it off.
        loadMoreView.setLoadingMore(true);
        materialTask.loadMore();
    }

    @Override
    public void onRefresh() {
        materialTask.refresh();
    }

    @Override
    public void onMaterialsLoaded(List<MaterialsModel> materials) {
        //加载完毕
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // A null list leaves the grid, adapter and footer as they were; only the refresh spinner
        // stops.
        if (materials != null) {
            adapter.setData(materials);

            updateNoDataState(materials);

            if (mGridView != null) {
                // Exactly one of the grid and the empty cover is visible; zero items shows the
                // cover with its jump link.
                mGridView.setVisibility(materials.size() > 0 ? View.VISIBLE : View.GONE);
            }
            if (mNoDataLayout != null) {
                mNoDataLayout.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onMoreMaterialsLoaded(List<MaterialsModel> materials) {
        // The loading indicator stops even when the page is null.
        loadMoreView.setLoadingMore(false);
        if (materials != null) {
            adapter.addData(materials);

            // Only the appended page, not the whole list, decides whether paging continues.
            updateNoDataState(materials);
        }
    }

}
