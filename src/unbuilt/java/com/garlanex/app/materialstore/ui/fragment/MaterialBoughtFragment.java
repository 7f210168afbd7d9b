/*
 * Shows the user's bought materials in a grid with pull-to-refresh and a load-more footer, acting
 * as the view for MaterialBoughtPresenter. User events go to the presenter: refresh, reaching the
 * end of the grid, tapping an item and tapping buy. The presenter answers through the
 * MaterialBoughtView methods. These replace or append grid data, switch the empty prompt and grid
 * visibility, show or dismiss the loading dialog, and set the footer to loading or no more data.
 * The presenter is attached in initData and detached in onDestroyView.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.material.presenter.MaterialBoughtPresenter;
import com.garlanex.app.material.view.MaterialBoughtView;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.adapter.MaterialBoughtAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.List;

import javax.inject.Inject;

/**
 * 已购素材页面
 *
 */
public class MaterialBoughtFragment extends BaseFragment implements MaterialBoughtView, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        LoadMoreAdapter.LoadMoreListener {
    @BindView(R.id.gv_material_bought_grid)
    MakaGridView mGridView;
    @BindView(R.id.ll_material_bought_prompt_layout)
    LinearLayout mPromptLayout;
    @BindView(R.id.material_bought_refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;
    @Inject
    MaterialBoughtPresenter mPresenter;
    private LoadMoreView mLoadMoreView;
    private MaterialBoughtAdapter mAdapter;
    private LoadingDialog mLoadingDialog;

    /**
     * The arguments bundle is empty; the page needs no input.
     */
    public static MaterialBoughtFragment newInstance() {
        MaterialBoughtFragment fragment = new MaterialBoughtFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void appendBoughtMaterials(List<MaterialsModel> materials) {
        // The footer's loading state is cleared before the new page is added, so progress stops
        // even if the page is empty.
        mLoadMoreView.setLoadingMore(false);
        mAdapter.addData(materials);
    }

    @Override
    public void replaceBoughtMaterials(List<MaterialsModel> materials) {
        // Replaces the whole list, as after a refresh, without touching the footer state.
        mAdapter.setData(materials);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Guarded so a late refresh result does nothing when the layout field is null.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setPromptVisibility(int visibility) {
        mPromptLayout.setVisibility(visibility);
    }

    @Override
    public void setGridVisibility(int visibility) {
        mGridView.setVisibility(visibility);
    }

    @Override
    public void hideDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_bought;
    }

    @Override
    protected void initData() {
        // showDialog and hideDialog use this dialog, so it must exist before the presenter starts
        // loading.
        mLoadingDialog = new LoadingDialog(getContext());
        // Attached before loadData so the presenter has a view to report its first results to.
        mPresenter.attachView(this);
        mPresenter.loadData();
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Fills the @Inject fields, including mPresenter, which initData then uses.
        mFragmentComponent.inject(this);
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        mLoadMoreView = new LoadMoreView(getContext());
        // The footer is one LoadMoreView whose loading and no-data flags are switched by
        // onLoadMore, appendBoughtMaterials, showNoData and hideNoData.
        mGridView.addFooterView(mLoadMoreView);
        mAdapter = new MaterialBoughtAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Load-more starts switched on; showNoData turns it off and hideNoData turns it back on.
        mAdapter.enableLoadMore();
        mAdapter.setLoadMoreListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the presenter drop this fragment once its views are destroyed.
        mPresenter.detachView();
    }

    @OnClick({R.id.tv_material_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_material_buy:
                mPresenter.onBuyClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as an index into the adapter's data.
        MaterialsModel materials = mAdapter.getItem(position);
        mPresenter.onMaterialClick(materials);
    }

    @Override
    public void onLoadMore() {
        // The footer shows loading until appendBoughtMaterials clears it.
        mLoadMoreView.setLoadingMore(true);
        mPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        mLoadingDialog.show(cancelListener);
    }

    @Override
    public void showNoData() {
        // Load-more is switched off first so reaching the end of the grid no longer asks for more
        // pages, then the footer shows its no-data state.
        mAdapter.disableLoadMore();
        mLoadMoreView.setNoData(true);
    }

    @Override
    public void hideNoData() {
        mAdapter.enableLoadMore();
        mLoadMoreView.setNoData(false);
    }
}
