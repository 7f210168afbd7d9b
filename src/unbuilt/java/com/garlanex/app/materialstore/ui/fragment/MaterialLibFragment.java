/*
 * Shows the material library in three linked areas: a vertical list of first-level categories, a
 * grid of second-level categories, and a material grid with pull-to-refresh and a load-more
 * footer. A container can overlay a search page on top. The fragment is the view for
 * MaterialLibPresenter. Taps on either category level are passed to it as positions. It calls back
 * through MaterialLibView to fill both category lists, replace or append materials, and switch the
 * footer between loading and no more data. The search page is added as a child fragment when
 * search is tapped and hidden through hideSearchContainer, which the host activity calls.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.material.presenter.MaterialLibPresenter;
import com.garlanex.app.material.view.MaterialLibView;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialSecondCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.adapter.MaterialFirstCategoryAdapter;
import com.garlanex.app.materialstore.ui.adapter.MaterialLibAdapter;
import com.garlanex.app.materialstore.ui.adapter.MaterialSecondCategoryAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 素材库页面
 *
 */
public class MaterialLibFragment extends BaseFragment implements MaterialLibView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_material_first_options)
    RecyclerView mFirstCategory;
    @BindView(R.id.gv_material_second_options)
    MakaGridView mSecondCategory;
    @BindView(R.id.gv_material_grid)
    MakaGridView mMaterialGrid;
    @BindView(R.id.library_refresh)
    MakaSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.fl_search_fragment_container)
    FrameLayout mSearchContainer;

    @Inject
    MaterialLibPresenter mPresenter;

    /**
     * The same list object is handed to the first-category adapter. It must be changed in place,
     * never reassigned, or the adapter keeps showing the old list.
     */
    private List<MaterialFirstCateModel> mFirstCategories;
    private MaterialFirstCategoryAdapter mFirstCategoryAdapter;
    private MaterialSecondCategoryAdapter mSecondCategoryAdapter;
    private LoadMoreView mLoadMoreView;
    private MaterialLibAdapter mMaterialAdapter;
    private LoadingDialog mLoadingDialog;

    private void initMaterialGrid() {
        mLoadMoreView = new LoadMoreView(getContext());
        mMaterialGrid.addFooterView(mLoadMoreView);
        mMaterialAdapter = new MaterialLibAdapter(getActivity());
        mMaterialGrid.setAdapter(mMaterialAdapter);
        // Unlike the second-category grid, the material grid takes part in nested scrolling.
        mMaterialGrid.setNestedScrollingEnabled(true);
        mMaterialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialsModel model = (MaterialsModel) mMaterialAdapter.getItem(position);
                mPresenter.onMaterialClick(model);
            }
        });
        // Load-more starts switched on; showNoData turns it off and hideNoData turns it back on.
        mMaterialAdapter.enableLoadMore();
        mMaterialAdapter.setLoadMoreListener( new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer shows loading until appendMaterials clears it.
                mLoadMoreView.setLoadingMore(true);
                mPresenter.loadMore();
            }
        });
        // Pull-to-refresh may start only when the grid is at its top. canScrollVertically(-1) is
        // true while the grid can still scroll up, and then the gesture scrolls the grid. A null
        // grid, as when views are unbound, allows refresh.
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return mMaterialGrid != null && ViewCompat.canScrollVertically(mMaterialGrid, -1);
            }
        });
    }

    private void initSecondCategory() {
        mSecondCategoryAdapter = new MaterialSecondCategoryAdapter(getActivity());
        mSecondCategory.setAdapter(mSecondCategoryAdapter);
        // Second-level categories have no footer and take no part in nested scrolling.
        mSecondCategory.setNestedScrollingEnabled(false);
        mSecondCategoryAdapter.disableLoadMore();
        mSecondCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.selectSecondCategory(position);
            }
        });
    }

    public static MaterialLibFragment newInstance() {
        MaterialLibFragment fragment = new MaterialLibFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initFirstCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFirstCategories = new ArrayList<>();
        // The adapter gets mFirstCategories itself, which is why showFirstCategories refills that
        // list instead of passing a new one.
        mFirstCategoryAdapter = new MaterialFirstCategoryAdapter(getContext(), mFirstCategories);
        mFirstCategory.setLayoutManager(layoutManager);
        mFirstCategory.setAdapter(mFirstCategoryAdapter);
        // The adapter only reports the tapped position. Which row is highlighted comes from the
        // models' selected flags the next time the list is shown.
        mFirstCategoryAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                mPresenter.selectFirstCategory(position);
            }
        });
    }


    @Override
    public void showSecondCategories(List<MaterialSecondCateModel> models) {
        mSecondCategoryAdapter.setData(models);
        mSecondCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void replaceMaterials(List<MaterialsModel> materials) {
        mMaterialAdapter.setData(materials);
    }

    @Override
    public void showFirstCategories(List<MaterialFirstCateModel> list) {
        // The list is cleared and refilled because the adapter holds this exact object. A null
        // argument makes addAll throw.
        mFirstCategories.clear();
        mFirstCategories.addAll(list);
        mFirstCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendMaterials(List<MaterialsModel> materials) {
        // Loading is cleared before appending, so the footer stops showing progress even for an
        // empty page.
        mLoadMoreView.setLoadingMore(false);
        mMaterialAdapter.addData(materials);
    }

    @Override
    public void hideDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_library;
    }

    @Override
    protected void initData() {
        // showDialog and hideDialog use this dialog, so it must exist before the presenter starts
        // loading.
        mLoadingDialog = new LoadingDialog(getContext());
        // Attached before loadData so the presenter has a view for its first results.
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
        initFirstCategory();
        initSecondCategory();
        initMaterialGrid();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the presenter drop this fragment once its views are destroyed.
        mPresenter.detachView();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @OnClick({R.id.ll_format_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_format_search:
                // The child fragment manager puts the search page inside this fragment's
                // container. replace removes any page already there, so each tap shows one new
                // search page instead of stacking them.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.fl_search_fragment_container, SearchMaterialFragment.newInstance("sticker"));
                ft.commit();
                // The container is shown here and hidden only by hideSearchContainer; the search
                // fragment stays in the container while hidden.
                mSearchContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        mLoadingDialog.show(cancelListener);
    }

    public void hideSearchContainer(){
        // Guarded because the host activity can call this when the views are not bound.
        if(mSearchContainer != null){
            mSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showNoData() {
        mMaterialAdapter.disableLoadMore();
        // Loading is cleared as well, so the footer never shows progress and no-data together.
        mLoadMoreView.setLoadingMore(false);
        mLoadMoreView.setNoData(true);
    }

    @Override
    public void hideNoData() {
        // Turning load-more back on lets reaching the end of the grid fetch pages again after a
        // refresh.
        mMaterialAdapter.enableLoadMore();
        mLoadMoreView.setNoData(false);
    }
}
