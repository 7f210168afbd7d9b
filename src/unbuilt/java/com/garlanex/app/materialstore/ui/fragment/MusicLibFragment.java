/*
 * Shows a music library as two lists, categories and the tracks of the chosen category, and serves
 * as the view of a MaterialPresenter. After the views are bound, initData builds both lists over
 * ArrayLists owned by the fragment, then creates the presenter, attaches itself and asks it to
 * load the library around the music passed in through newInstance. The presenter pushes data back
 * through showCategories, showMusics and appendMusics, which change those same lists in place so
 * the adapters, holding them by reference, see the change. Pull-to-refresh and reaching the list's
 * end call refreshMusicLib and loadMoreMusicLib, and the presenter is destroyed with the view.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.listener.OnItemClickListener;
import com.garlanex.app.h5editor.ui.adapter.MusicListAdapter;
import com.garlanex.app.materialstore.contract.MaterialStoreView;
import com.garlanex.app.materialstore.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.adapter.MaterialCategoryAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.activity.BaseButterKnifeFragment;
import com.garlanex.app.util.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库
 */
public class MusicLibFragment extends BaseButterKnifeFragment implements SwipeRefreshLayout.OnRefreshListener, MaterialStoreView, LoadRecyclerView.OnLoadMoreListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_music_option)
    RecyclerView mCategoryRecycler;
    @BindView(R.id.rv_music_content)
    LoadRecyclerView mMusicRecycler;

    /**
     * Assigned only in initCategoryList, which builds the adapter over this same instance, so
     * later updates must mutate it rather than replace it.
     */
    private List<MaterialFirstCateModel> categories;
    private List<MaterialsModel> musics;
    private MaterialCategoryAdapter categoryAdapter;
    private MaterialPresenter presenter;
    /**
     * Created in initData, so showDialog and hideDialog only work once the view has been set up.
     */
    private ProgressDialogHelper progressDialog;

    /**
     * Puts the current music into the arguments under "currentMusic", the key initData reads back;
     * arguments are kept when the fragment is re-created, unlike constructor parameters.
     */
    public static MusicLibFragment newInstance(MaterialsModel currentMusic) {
        MusicLibFragment fragment = new MusicLibFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("currentMusic", currentMusic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Needs the arguments set by newInstance: getArguments() returns null for a fragment built any
     * other way, and the read below would throw.
     */
    private void initData() {
        Bundle bundle = getArguments();
        MaterialsModel currentMusic = bundle.getParcelable("currentMusic");

        // Lists and adapters are built before the presenter is attached and starts loading,
        // because its callbacks write into them.
        mRefreshLayout.setOnRefreshListener(this);
        initCategoryList();
        initMusicList();
        progressDialog = new ProgressDialogHelper(getContext());

        presenter = new MaterialPresenter(getActivity());
        presenter.attachView(this);
        presenter.initMusicLib(currentMusic);
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onMaterialSelected(MaterialsModel materialsModel) {

    }

    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void refreshCategories() {
        // Only redraws; new category content arrives through showCategories instead.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化选项列表
     */
    private void initCategoryList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.categories = new ArrayList<>();
        categoryAdapter = new MaterialCategoryAdapter(getActivity(), categories);
        mCategoryRecycler.setLayoutManager(linearLayoutManager);
        mCategoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the fragment's own list and the tapped index, so the presenter works on
                // the same objects the adapter draws.
                presenter.selectCategory(categories, position);
            }
        });
    }

    /**
     * 初始化音乐列表
     */
    private void initMusicList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.musics = new ArrayList<>();
        MusicListAdapter musicListAdapter = new MusicListAdapter(getActivity(), musics);
        mMusicRecycler.setLayoutManager(linearLayoutManager);
        mMusicRecycler.setAdapter(musicListAdapter);
        mMusicRecycler.setLoadMoreListener(this);
        musicListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same pattern as the category click: the presenter gets the shared list and the
                // tapped index.
                presenter.selectMusic(musics, position);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the load-more state before asking for a fresh first page.
        mMusicRecycler.setLoadComplete();
        presenter.refreshMusicLib();
    }

    @Override
    public void loadMore() {
        presenter.loadMoreMusicLib();
    }

    @Override
    public void setRefreshing(boolean readly) {
        // The field is nulled when the views are unbound, and the presenter may still report after
        // that.
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(readly);
    }

    @Override
    public void showLoading() {
        mMusicRecycler.showLoading();
    }

    @Override
    public void hideLoading() {
        mMusicRecycler.hideLoading();
    }

    /**
     * Redraws the whole list; the position and material passed in are not used.
     */
    @Override
    public void onMusicUpdated(int position, MaterialsModel material) {
        mMusicRecycler.notifyDataChanged();
    }

    @Override
    public void showCategories(List<MaterialFirstCateModel> categories) {
        // The parameter shadows the field, hence this.; contents are copied into the existing list
        // because the adapter holds that instance.
        this.categories.clear();
        this.categories.addAll(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMusics(List<MaterialsModel> musics) {
        // Replaces everything shown, then marks loading complete so the next scroll to the end can
        // ask for another page.
        this.musics.clear();
        this.musics.addAll(musics);
        mMusicRecycler.notifyDataChanged();
        mMusicRecycler.setLoadComplete();
    }

    @Override
    public void appendMusics(List<MaterialsModel> musics) {
        // Adds a later page after the current items, for example 20 shown plus a page of 20 gives
        // 40, without clearing.
        this.musics.addAll(musics);
        mMusicRecycler.notifyDataChanged();
        mMusicRecycler.setLoadComplete();
    }

    /**
     * 清空选中状态
     */
    public void clearSelection() {
        // Unselects each loaded model in place, then redraws; with no items loaded it only
        // redraws.
        for (MaterialsModel material : musics) {
            material.setSelected(false);
        }
        mMusicRecycler.notifyDataChanged();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        progressDialog.show(listener);
    }

    @Override
    public void hideDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new presenter is made on each onViewCreated through initData, so the old one is
        // destroyed with its view.
        presenter.destroy();
    }
}
