/*
 * Lists the user's own music for a template in one paging list, with the same MaterialPresenter
 * and view contract as the library fragment but the user-music calls. initData binds the list to
 * an ArrayList owned by the fragment, then initPresenter reads templateId and currentMusic from
 * the arguments, attaches this fragment and starts loading. Results arrive through showMusics and
 * appendMusics, which change that list in place for the adapter. The category, message, material,
 * position and dialog callbacks of the contract have empty bodies here.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.listener.OnItemClickListener;
import com.garlanex.app.h5editor.ui.adapter.UserMusicListAdapter;
import com.garlanex.app.materialstore.contract.MaterialStoreView;
import com.garlanex.app.materialstore.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.activity.BaseButterKnifeFragment;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户音乐
 */
public class UserMusicFragment extends BaseButterKnifeFragment implements SwipeRefreshLayout.OnRefreshListener, MaterialStoreView, LoadRecyclerView.OnLoadMoreListener {

    @BindView(R.id.refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_user_music)
    LoadRecyclerView mMusicRecycler;

    private List<MaterialsModel> musics;
    private MaterialPresenter presenter;

    /**
     * Both values go into the arguments under keys that initPresenter reads back, so they are kept
     * when the fragment is re-created.
     */
    public static UserMusicFragment newInstance(String templateId, MaterialsModel currentMusic) {
        UserMusicFragment fragment = new UserMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("templateId", templateId);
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
        return inflater.inflate(R.layout.fragment_user_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.musics = new ArrayList<>();
        UserMusicListAdapter musicListAdapter = new UserMusicListAdapter(getContext(), musics);
        mMusicRecycler.setLayoutManager(linearLayoutManager);
        mMusicRecycler.setAdapter(musicListAdapter);
        musicListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads presenter at tap time; it is assigned at the end of initData, which runs
                // before the view takes input.
                presenter.selectMusic(musics, position);
            }
        });
        mMusicRecycler.setLoadMoreListener(this);

        // Runs last, after the list and adapter exist, because the presenter's results are written
        // into musics.
        initPresenter();
    }

    /**
     * 初始化 presenter 并加载用户音乐
     */
    private void initPresenter() {
        // Depends on the arguments from newInstance; without them getArguments() is null and this
        // read throws.
        Bundle bundle = getArguments();
        String templateId = bundle.getString("templateId");
        MaterialsModel currentMusic = bundle.getParcelable("currentMusic");
        presenter = new MaterialPresenter(getActivity());
        presenter.attachView(this);
        presenter.initUserMusic(templateId, currentMusic);
    }

    @Override
    public void onRefresh() {
        // Clears load-more state before reloading the first page of user music.
        mMusicRecycler.setLoadComplete();
        presenter.refreshUserMusic();
    }

    @Override
    public void loadMore() {
        presenter.loadMoreUserMusic();
    }

    @Override
    public void setRefreshing(boolean readly) {
        // Guards against calls after unbind has nulled the view field.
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

    @Override
    public void onMusicUpdated(int position, MaterialsModel music) {
        // Redraws everything; position and music are not used.
        mMusicRecycler.notifyDataChanged();
    }

    @Override
    public void showMusics(List<MaterialsModel> musics) {
        // Replaces contents in place so the adapter keeps seeing the same list instance.
        this.musics.clear();
        this.musics.addAll(musics);
        mMusicRecycler.notifyDataChanged();
    }

    @Override
    public void appendMusics(List<MaterialsModel> musics) {
        // Adds the next page after existing items and re-enables loading more.
        this.musics.addAll(musics);
        mMusicRecycler.notifyDataChanged();
        mMusicRecycler.setLoadComplete();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void refreshCategories() {

    }

    @Override
    public void onMaterialSelected(MaterialsModel materialsModel) {

    }

    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void showCategories(List<MaterialFirstCateModel> categories) {

    }

    /**
     * 清空选中状态
     */
    public void clearSelection() {
        // Unselects every loaded item in place, then redraws; an empty list just redraws.
        for (MaterialsModel material : musics) {
            material.setSelected(false);
        }
        mMusicRecycler.notifyDataChanged();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the presenter made for this view, since each onViewCreated creates a new one.
        presenter.destroy();
    }
}
