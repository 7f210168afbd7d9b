/*
 * Shows one picture category as a paged grid and reports the tapped picture to the hosting
 * context. newInstance stores the category id and title as arguments. initData builds a PicMission
 * for that id, passing in this fragment, which implements the list callback, and starts the first
 * load; initViews wires the toolbar, adapter, pull-to-refresh and load-more. Pull-to-refresh goes
 * through refresh and load-more goes through the mission. Results arrive in onDataLoaded, which
 * replaces the grid, or in onMoreDataLoaded, which appends to it, and onDestroyView cancels and
 * drops the mission.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.adapter.PictureCateAdapter;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.data.list.DataCallbacks;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.mission.PicMission;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class PictureListFragment extends BaseFragment implements DataCallbacks.ListCallback<PictureModel>, AdapterView.OnItemClickListener {

    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.swipeRefreshLayout)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_toolbar_left)
    View mToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitleView;

    private PictureCateAdapter adapter;

    private PicMission mission;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_list;
    }

    /**
     * The two argument keys written here are the ones initData and initViews read, so the fragment
     * needs these arguments before it starts.
     */
    public static PictureListFragment newInstance(PictureModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("cateId", model.getmId());
        bundle.putString("title", model.getmName());
        PictureListFragment fragment = new PictureListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mission = new PicMission(this, getArguments().getString("cateId"));
        mission.setPerPage(18);
        refresh();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Any Throwable during view setup is printed and reported through CrashReport rather than
        // rethrown, so a failure partway can leave the later listeners unset.
        try {
            mTitleView.setText(getArguments().getString("title"));
            mToolbarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            adapter = new PictureCateAdapter(getContext(), new ImageCache());
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            adapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // onDestroyView nulls the mission, so a late load-more call is ignored instead
                    // of reaching a cancelled mission.
                    if (mission != null) {
                        mission.loadMoreData();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mission != null) {
            mission.cancel();
            mission = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a host context that implements PictureSelectListener is told about the selection;
        // otherwise the tap does nothing.
        if (getContext() instanceof PictureSelectListener) {
            ((PictureSelectListener) getContext()).onPictureSelected(adapter.getItem(position));
        }
    }

    public void refresh() {
        // The spinner is switched on only if it is not already showing, as it is when a swipe
        // started the refresh; the null check covers a call before the views are bound.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        mission.loadData();
    }

    @Override
    public void onMoreDataLoaded(List<PictureModel> datas) {
        // A null page is ignored and only an empty page marks the end, so a short page of, say, 5
        // items when 18 were asked for still leaves load-more enabled.
        if (datas == null) return;
        if (datas.size() == 0) adapter.setNoMoreData();
        else adapter.setHasMoreData();
        adapter.addData(datas);
    }


    @Override
    public void onDataLoaded(List<PictureModel> datas) {
        // The spinner is stopped before the null check, so a null result still ends the refresh.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (datas == null) return;
        if (datas.size() == 0) adapter.setNoMoreData();
        else adapter.setHasMoreData();
        // The adapter gets its own copy, so later changes to the list the mission passed in do not
        // reach it.
        adapter.setData(new ArrayList<PictureModel>(datas));
    }

    public interface PictureSelectListener {
        void onPictureSelected(PictureModel model);
    }
}
