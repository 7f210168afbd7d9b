/*
 * Loads picture categories through a PicCateMission into a grid and tells the hosting context
 * which category was tapped through OnPictureSelectListener. The first load starts in initViews
 * with the spinner already shown, and pulling down loads again. Both results stop the spinner;
 * success replaces the grid data and errors show a toast. The mission is cancelled and dropped in
 * onDestroyView.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.PictureCateAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.mission.PicCateMission;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PictureCateFragment extends BaseFragment implements MissionCallback<PicCateMission.PicCategories>, AdapterView.OnItemClickListener{
    private static final String TAG = "PictureCateFragment";

    private PictureCateAdapter adapter;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.swipeRefreshLayout)
    MakaSwipeRefreshLayout mRefreshLayout;

    private PicCateMission mission;

    public static PictureCateFragment newInstance() {
        Bundle args = new Bundle();
        PictureCateFragment fragment = new PictureCateFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_cate;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each view creation builds a new adapter with its own ImageCache and a new mission.
        adapter = new PictureCateAdapter(getContext(), new ImageCache());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        mission = new PicCateMission();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mission != null){
            mission.cancel();
            // The mission is cancelled with the view so no result arrives for views that are gone;
            // initViews creates a fresh one.
            mission = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PictureModel model = adapter.getItem(position);
        // The tapped category reaches the host only if the context implements
        // OnPictureSelectListener.
        if (getContext() instanceof OnPictureSelectListener){
            ((OnPictureSelectListener)getContext()).onPictureCategorySelected(model);
        }
        String msg = "onItemClick=" + model.getmId();
    }

    public void refresh(){
        mission.load(this);
    }

    @Override
    public void onSuccess(PicCateMission.PicCategories result) {
        mRefreshLayout.setRefreshing(false);
        // The loaded categories replace whatever the adapter held.
        if (adapter != null){
            adapter.setData(result.pictureCategories);
        }
    }

    @Override
    public void onError(int code, String error) {
        mRefreshLayout.setRefreshing(false);
        ToastUtil.showError(error);
    }

    public interface OnPictureSelectListener{
        void onPictureCategorySelected(PictureModel model);
    }

}
