/*
 * Shows a material picker with a vertical list of categories, a two-column grid of materials that
 * pages in more items as it scrolls, and a search page that can be laid over both. The fragment is
 * the view for an injected presenter. initViews attaches it, wires both lists, then starts the
 * category load, and the presenter reports back through the view callbacks further down. Both
 * adapters hold the same categories and materials list objects that those callbacks clear and
 * refill in place. The toForm flag is read from the arguments in onCreate and passed to that first
 * category load.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.h5editor.presenter.FormatLibraryPresenter;
import com.garlanex.app.h5editor.ui.adapter.FormatLibAdapter;
import com.garlanex.app.h5editor.ui.adapter.FormatOptionAdapter;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.fragment.SearchMaterialFragment;
import com.garlanex.app.mvp.view.FormatLibraryView;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 格式素材库页面
 *
 */

public class FormatLibraryFragment extends BaseFragment implements FormatLibraryView, LoadRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Puts the mode in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back under the same "toForm" key.
     */
    public static FormatLibraryFragment newInstance(boolean toForm) {
        FormatLibraryFragment fragment = new FormatLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("toForm", toForm);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled from the inflated layout by FormatLibraryFragment_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.library_refresh) MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_format_library_option) RecyclerView mOptionRecycler;
    @BindView(R.id.rv_format_library_content) LoadRecyclerView mContentRecycler;
    @BindView(R.id.fl_search_fragment_container) FrameLayout mSearchContainer;
    @Inject FormatLibraryPresenter presenter;

    /**
     * These list instances are shared with the adapters and passed to the presenter, so they are
     * changed in place; assigning new lists would leave the adapters showing the old ones.
     */
    private List<MaterialFirstCateModel> categories;
    private List<MaterialsModel> materials;
    private FormatOptionAdapter optionAdapter;
    /**
     * Stays false when there are no arguments or the key is absent.
     */
    private boolean toFormMode;

    @Override
    protected void initInjector() {
        super.initInjector();
        mFragmentComponent.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_format_library;
    }

    @Override
    protected void initViews() {
        // Attached before any load is started, so the presenter has this view to report results
        // to.
        presenter.attachView(this);
        mRefreshLayout.setOnRefreshListener(this);
        initOptionRecycler();
        initContentRecycler();
        // Runs after both lists are wired, so anything the presenter reports can be shown at once.
        presenter.loadCategories(toFormMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            toFormMode = bundle.getBoolean("toForm", false);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the presenter's link to this view before the fragment itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    private void initOptionRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categories = new ArrayList<>();
        optionAdapter = new FormatOptionAdapter(getContext(), categories);
        mOptionRecycler.setLayoutManager(layoutManager);
        mOptionRecycler.setAdapter(optionAdapter);
        // The presenter gets the whole live category list and the tapped index, not the item
        // itself.
        optionAdapter.setOnItemClickListener(new FormatOptionAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                presenter.onCategorySelected(categories, position);
            }
        });
    }

    private void initContentRecycler() {
        // GridLayoutManager extends LinearLayoutManager, so it fits this declared type; 2 spans
        // gives two columns, and vertical is already the grid's default orientation.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        materials = new ArrayList<>();
        FormatLibAdapter adapter = new FormatLibAdapter(getContext(), materials);
        mContentRecycler.setLayoutManager(layoutManager);
        mContentRecycler.setAdapter(adapter);
        // Reaching the end of the grid calls onLoadMore on this fragment.
        mContentRecycler.setLoadMoreListener(this);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onMaterialPicked(materials, position);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load more and refresh make the same call and differ only in the last flag, true here and
        // false in onRefresh; both pass the current category list with -1 as the index.
        presenter.loadMaterials(categories, -1, true);
    }

    @Override
    public void onRefresh() {
        presenter.loadMaterials(categories, -1, false);
    }

    /**
     * Only ll_format_search is bound to this method, so every call passes the id check.
     */
    @OnClick({ R.id.ll_format_search })
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_format_search) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace swaps in a fresh SearchMaterialFragment on each tap instead of stacking
            // another one in the container.
            transaction.replace(R.id.fl_search_fragment_container, SearchMaterialFragment.newInstance("format_maka"));
            transaction.commit();
            // commit is asynchronous, so the container can become visible a moment before the
            // search page is attached.
            mSearchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the container; the search fragment stays attached until the next search tap
     * replaces it.
     */
    public void hideSearch(){
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        // No Op
    }

    @Override
    public void hideDialog() {
        // No Op
    }

    /**
     * In this fragment only showCategories fills the category list; this callback and the
     * format-library ones below are left empty.
     */
    @Override
    public void onCategoriesLoaded(List<MaterialFirstCateModel> models) {
        // No Op
    }

    @Override
    public void showCategories(List<MaterialFirstCateModel> models) {
        // Clearing first means a repeated load replaces the options instead of adding duplicates;
        // an empty result leaves the list empty.
        categories.clear();
        categories.addAll(models);
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionSelected(int position, boolean reload) {
        // Both arguments are ignored; a full notify redraws every option row.
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFormatLibs(List<FormatLibModel> models) {
        // No Op
    }

    @Override
    public void onNoMoreData() {
        mContentRecycler.showNoMoreData();
    }

    @Override
    public void showFormatLibs(List<FormatLibModel> models) {
        // No Op
    }

    @Override
    public void onLoadMoreReset() {
        mContentRecycler.resetLoadMore();
    }

    @Override
    public void updateAmount(int amount) {
        // no op
    }

    /**
     * Replaces the grid content, while appendMaterials adds to it: with 20 items shown,
     * showMaterials with 10 leaves 10, and appendMaterials with 10 then leaves 20.
     */
    @Override
    public void showMaterials(List<MaterialsModel> models) {
        materials.clear();
        materials.addAll(models);
        // Notifies through the recycler because the grid adapter is not kept in a field.
        mContentRecycler.notifyAdapterDataChanged();
    }

    /**
     * 加载完成
     */
    @Override
    public void appendMaterials(List<MaterialsModel> models) {
        materials.addAll(models);
        mContentRecycler.notifyAdapterDataChanged();
        // Marked complete only after the new rows are in, so the recycler can start the next
        // load-more.
        mContentRecycler.setLoadComplete();
    }

    @Override
    public void stopRefreshing() {
        // The null check covers a late call after unbind has cleared the view field.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
