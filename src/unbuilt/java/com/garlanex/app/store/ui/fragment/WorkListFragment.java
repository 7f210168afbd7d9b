/*
 * Shows the user's works in a three-column grid with pull-to-refresh, paging, and an empty-state
 * link to the store, filtered by a type string. loadData creates WorkListPresenter when needed and
 * requests the first page. onWorksLoaded replaces the list and onMoreWorksLoaded appends to it,
 * and a page of 20 or more marks the list as having more. Three RxBus subscriptions, made in
 * onViewCreated and released in onDestroyView, reload the list on work changes or refresh requests
 * and release the presenter on logout. Tapping a work opens WorksDialogFragment, and video works
 * first fetch full project data.
 */
package com.garlanex.app.store.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.common.loader.CommonDataLoader;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.store.event.LogoutEvent;
import com.garlanex.app.store.event.TabSwitchEvent;
import com.garlanex.app.store.event.WorkChangedEvent;
import com.garlanex.app.store.event.WorksRefreshEvent;
import com.garlanex.app.store.presenter.WorkListPresenter;
import com.garlanex.app.store.ui.adapter.WorkListAdapter;
import com.garlanex.app.store.ui.view.WorkItemDecoration;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.ui.homepage.HomeActivity;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.account.session.UserSession;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品列表界面
 */
public class WorkListFragment extends BaseFragment implements View.OnClickListener, WorkListPresenter.WorkListView, LoadRecyclerView.OnLoadMoreListener {

    private static final String TAG = "WorkListFragment";
    public static final String TYPE_KEY = "type"; // "all", "maka", "poster", "video"

    private View rootView;
    private MakaSwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private WorkListAdapter worksAdapter;

    private LinearLayout noDataLayout;
    private TextView noDataJumpView;

    /**
     * Backing list shared with WorkListAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private List<MyProjectModel> works;
    private String typeCode;

    private Subscription createdSubscription; // 需要刷新列表的subscription
    private Subscription logoutSubscription; // 注销登陆的subscription
    private Subscription refreshSubscription; // 刷新列表

    private WorkListPresenter listPresenter;

    /**
     * The dialog shown last; loadData and onWorksLoaded dismiss it, so a dialog built for an old
     * position does not stay open over a reloaded list.
     */
    private WorksDialogFragment worksDialog;

    public static WorkListFragment newInstance(String typeCode) {
        WorkListFragment fragment = new WorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, typeCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeCode = bundle.getString(TYPE_KEY);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and the adapter are built only once per fragment instance; a reused rootView is
        // detached from its old parent before it is returned.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_work_list, null);
            initViews();
        } else {
            removeParent(rootView);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (MakaSwipeRefreshLayout) rootView.findViewById(R.id.works_refresh);
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.rv_works_recycler_view);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_works_no_data);
        noDataJumpView = (TextView) rootView.findViewById(R.id.tv_works_no_data_jump);
        noDataJumpView.setOnClickListener(this);

        // Three columns, so e.g. seven works fill three rows, the last with one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 添加RecyclerView的Header
        addDecorations();

        // 设置每个格子的间距
        int itemPadding = ScreenUtil.dp2px(8.0F);
        // Adds 8dp of spacing on each of the four sides of every cell.
        recyclerView.addItemDecoration(new WorkItemDecoration(itemPadding, itemPadding, itemPadding, itemPadding, false, 2));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        recyclerView.setLoadMoreListener(this);

        initAdapter();
    }

    /**
     * Adds two plain strips, 5dp and 14dp tall and in different colours, both through
     * addHeaderView, so both sit above the grid.
     */
    private void addDecorations() {
        View headerView = new View(getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(5.0F)));
        headerView.setBackgroundColor(getResources().getColor(R.color.uikit_bg_color));

        View footerView = new View(getContext());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(14.0F)));
        footerView.setBackgroundColor(getResources().getColor(R.color.uikit_btn_normal_text_color));

        recyclerView.addHeaderView(headerView);
        recyclerView.addHeaderView((footerView));

    }

    /**
     * Called by recyclerView through the listener set in initViews; it does nothing once the
     * presenter has been released.
     */
    @Override
    public void onLoadMore() {
        loadMoreWorks();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
        // Runs each time a view is created, including for a reused rootView, which balances the
        // unsubscribes in onDestroyView.
        registerRxEvents();
    }

    private void registerRxEvents() {
        // 作品变化需要刷新列表
        createdSubscription = RxBus.getInstance().subscribe(WorkChangedEvent.class, new Action1<WorkChangedEvent>() {
            @Override
            public void call(WorkChangedEvent workEvent) {
                handleEvent(workEvent);
            }

            public void handleEvent(WorkChangedEvent refreshEvent) {
                Logger.debug(TAG, "Works Fragment accept Work Event from RxBus");
                String tabKey = refreshEvent.getType();
                // Reloads when the event's type matches this tab or either side is "all": a
                // "poster" change reloads the poster and all tabs but not the maka tab. A null
                // context skips the reload.
                if (getContext() != null && (TextUtils.equals(typeCode, tabKey) || "all".equals(typeCode) || "all".equals(tabKey))) {
                    loadData(true);
                }
            }
        }, AndroidSchedulers.mainThread());

        // 注销登录，需要释放Presenter
        logoutSubscription = RxBus.getInstance().subscribe(LogoutEvent.class, new Action1<LogoutEvent>() {
            @Override
            public void call(LogoutEvent event) {
                handleEvent(event);
            }

            public void handleEvent(LogoutEvent event) {
                Logger.debug(TAG, "Works Fragment accept Logout Event from RxBus");
                // After logout the presenter is dropped; the next loadData builds a new one.
                releasePresenter();
            }
        }, AndroidSchedulers.mainThread());

        // 刷新列表
        refreshSubscription = RxBus.getInstance().subscribe(WorksRefreshEvent.class, new Action1<WorksRefreshEvent>() {
            @Override
            public void call(WorksRefreshEvent refreshEvent) {
                handleEvent(refreshEvent);
            }

            public void handleEvent(WorksRefreshEvent event) {
                loadData(true);
            }
        }, AndroidSchedulers.mainThread());

    }


    private void initAdapter() {
        // The empty-state link text follows typeCode; any other value leaves the layout's own
        // text.
        if ("all".equals(typeCode)) {
            noDataJumpView.setText(getResources().getString(R.string.text_go_store_fragment));
        } else if ("maka".equals(typeCode)) {
            noDataJumpView.setText(getResources().getString(R.string.text_go_maka_store));
        } else if ("poster".equals(typeCode)) {
            noDataJumpView.setText(getResources().getString(R.string.text_go_poster_store));
        } else if ("video".equals(typeCode)) {
            noDataJumpView.setText(getString(R.string.text_go_video_store));
        }

        if (works == null) {
            works = new ArrayList<>();
        }
        if (worksAdapter == null) {
            worksAdapter = new WorkListAdapter(getContext(), works);
            recyclerView.setAdapter(worksAdapter);
            worksAdapter.setOnItemClickListener(new WorkListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // Non-video works open the dialog at once. Video works first load the project
                    // by user id and project id, copy its version and pdata into the list item in
                    // place, and then open the dialog.
                    final MyProjectModel project = works.get(position);
                    final String projectType = project.getType();

                    trackProjectClick(projectType);

                    if (!"video".equals(projectType)) {
                        showWorksDialog(position, project);
                        return;
                    }
                    final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                    final MyProjectDataMission mission = new MyProjectDataMission(UserSession.getUserId(), project.getId());
                    mission.load(new CommonDataLoader.LoadCallback() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            MyProjectModel projectModel = (MyProjectModel) data;
                            project.setmVersion(projectModel.getVersion());
                            project.setPdata(projectModel.getPdata());

                            loadingDialog.dismiss();
                            showWorksDialog(position, project);
                        }

                        @Override
                        public void onLoadError(int code, String msg) {
                            ToastUtil.show(msg);
                            loadingDialog.dismiss();
                        }
                    });
                    // Cancelling the loading dialog cancels the request; on an error a toast shows
                    // the message and the dialog closes without opening the works dialog.
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mission.cancel();
                        }
                    });
                    loadingDialog.show();
                }
            });
        }
    }

    public void showWorksDialog(int position, MyProjectModel project) {
        // The dialog is found by its class's simple name in the child fragment manager; an
        // existing one is dismissed and a new one is built for this position. Errors from
        // dismissing or showing are caught and printed.
        worksDialog = (WorksDialogFragment) getChildFragmentManager().findFragmentByTag(WorksDialogFragment.class.getSimpleName());

        if (worksDialog != null) {
            try {
                worksDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            worksDialog = null;
        }

        if (worksDialog == null) {
            worksDialog = WorksDialogFragment.newInstance(typeCode, project.getType(), position, project);
        }

        try {
            if (!worksDialog.isAdded()) {
                worksDialog.show(getChildFragmentManager(), WorksDialogFragment.class.getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackProjectClick(String type) {
        Map<String, String> params = new HashMap<>();
        // Category is "海报" only for poster; every other type, video included, is tracked as "H5".
        // The source-tab entry is left out for the video tab.
        params.put("类别", "poster".equals(type) ? "海报" : "H5");
        if ("all".equals(typeCode)) {
            params.put("来源选项卡", "全部");
        } else if ("maka".equals(typeCode)) {
            params.put("来源选项卡", "H5");
        } else if ("poster".equals(typeCode)) {
            params.put("来源选项卡", "海报");
        }
        Analytics.onEvent("NEW_PROJECT_ITEM", params);
    }


    /**
     * 释放Presenter，比如用户登出系统
     */
    public void releasePresenter() {
        if (listPresenter != null) {
            listPresenter.release();
            listPresenter = null;
        }

    }

    /**
     * 加载作品列表
     */
    public void loadData(boolean showReloadTip) {
        // Skips loading once the fragment is detached.
        if (isDetached()) {
            return;
        }

        // The spinner is turned on only when a reload tip is requested; a pull-to-refresh passes
        // false and shows its own spinner.
        if (refreshLayout != null && !refreshLayout.isRefreshing() && showReloadTip) {
            refreshLayout.setRefreshing(true);
        }

        if (listPresenter == null) {
            // Recreated lazily, e.g. after a logout released the previous presenter.
            listPresenter = new WorkListPresenter(this);
        }

        listPresenter.load(typeCode);

        try {
            // Dismisses any open works dialog so it does not stay open over the list being
            // reloaded.
            if (worksDialog != null) {
                worksDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CrashReport.postCatchedException(throwable);
        }
    }

    private void loadMoreWorks() {
        if (listPresenter != null) {
            listPresenter.loadMore();
        }
    }


    @Override
    public void onWorksLoaded(List<MyProjectModel> models) {
        try {
            if (worksDialog != null) {
                worksDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CrashReport.postCatchedException(throwable);
        }
        // Replaces the whole list. A page of 20 or more is treated as possibly having more: 20
        // items enable loading more, 12 mark the end. An empty result hides the grid and shows the
        // empty-state layout.
        refreshLayout.setRefreshing(false);
        works.clear();
        works.addAll(models);
        recyclerView.notifyDataChanged();

        if (models.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (models.size() >= 20) {
                recyclerView.setHasMore();
            } else {
                recyclerView.setNoMore();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMoreWorksLoaded(List<MyProjectModel> models) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Ends the load-more state before the page is appended; the same 20-item rule decides
        // whether more can load.
        recyclerView.setLoadComplete();
        if (models.size() >= 0) {
            works.addAll(models);
            recyclerView.notifyDataChanged();
            if (models.size() >= 20) {
                recyclerView.setHasMore();
            } else {
                recyclerView.setNoMore();
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // The grid is hidden only when nothing has loaded yet, so works already shown stay visible
        // after a failed refresh.
        if (works.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        // Each type opens the home screen at tab 0 and then posts a TabSwitchEvent for the store
        // tab: 0 for all and maka, 1 for poster, 2 for video. Video adds no category to the
        // analytics event.
        switch (v.getId()) {
            case R.id.tv_works_no_data_jump:
                Map<String, String> params = new HashMap<>();
                if ("all".equals(typeCode)) {
                    params.put("类别", "全部");
                    HomeActivity.open(getContext(), 0);
                    RxBus.getInstance().post(new TabSwitchEvent(0));
                } else if ("maka".equals(typeCode)) {
                    params.put("类别", "H5");
                    HomeActivity.open(getContext(), 0);
                    RxBus.getInstance().post(new TabSwitchEvent(0));
                } else if ("poster".equals(typeCode)) {
                    params.put("类别", "海报");
                    HomeActivity.open(getContext(), 0);
                    RxBus.getInstance().post(new TabSwitchEvent(1));
                } else if ("video".equals(typeCode)) {
                    HomeActivity.open(getContext(), 0);
                    RxBus.getInstance().post(new TabSwitchEvent(2));
                }
                Analytics.onEvent("NEW_PROJECT_GOSTORE", params);
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible after its view exists and the adapter is missing or
        // empty, the list is loaded again.
        if (isVisibleToUser && rootView != null) {
            if (this.worksAdapter == null || worksAdapter.getItemCount() == 0) {
                loadData(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases all three subscriptions; onViewCreated registers them again when the view is
        // recreated.
        SubscriptionUtil.unsubscribe(createdSubscription);
        SubscriptionUtil.unsubscribe(logoutSubscription);
        SubscriptionUtil.unsubscribe(refreshSubscription);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
