/*
 * Paged grid of one designer's templates of a given type, opened for a result so that a template
 * chosen further on can be passed back to the caller. initView builds the toolbar, grid, adapter
 * and load-more footer, and initData creates the TemplateDataLoader and starts the first load.
 * Pull-to-refresh reloads from the start, and reaching the end of the list requests the next page.
 * The loader answers through onLoadData and onLoadMoreData, which also decide whether paging stays
 * enabled. A RESULT_OK from any screen started here is copied into this screen's own result before
 * it finishes.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garlanex.app.R;
import com.garlanex.app.adapter.loadmore.OnLoadMoreListener;
import com.garlanex.app.base.loader.PagedDataLoader;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.loader.designer.TemplateDataLoader;
import com.garlanex.app.store.ui.adapter.TemplateGridAdapter;
import com.garlanex.app.store.ui.view.LoadMoreView;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计师模板列表
 */
public class DesignerTemplateActivity extends MakaCommonActivity implements PagedDataLoader.PagedDataListener<TemplateModel> {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_IS_EDIT = "isEdit";

    /**
     * 设计师UID
     */
    private String uid;
    /**
     * 模板类型：poster、video，其他为 H5
     */
    private String templateType;

    /**
     * 下拉刷新布局
     */
    private MakaSwipeRefreshLayout refreshLayout;

    private TemplateGridAdapter adapter;

    private LoadMoreView loadMoreView;
    /**
     * 模板列表数据加载
     */
    private TemplateDataLoader presenter = null;
    /**
     * 是否为编辑入口
     */
    private boolean isEdit = false;

    public static void open(Activity activity, String uid, String type, boolean isEdit) {
        Intent intent = new Intent(activity, DesignerTemplateActivity.class);
        intent.putExtra(DesignerTemplateActivity.EXTRA_TYPE, type);
        intent.putExtra(DesignerTemplateActivity.EXTRA_IS_EDIT, isEdit);
        intent.putExtra(DesignerTemplateActivity.EXTRA_UID, uid);
        // Request code 1 is passed, but onActivityResult here looks only at the result code.
        activity.startActivityForResult(intent, 1);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first so the fields hold their values before any base setup; the lint
        // suppression covers using the base class's two-argument onCreate.
        parseIntent();
        super.onCreate(savedInstanceState, R.layout.activity_store_post_template);
    }

    @Override
    protected void initView() {
        super.initView();

        MakaToolbar toolbar = (MakaToolbar) findViewById(R.id.toolbar);

        // The title follows the type: poster, video, or the H5 title for anything else, including
        // a missing type.
        if ("poster".equals(templateType)) {
            toolbar.setTitle(getString(R.string.maka_poster));
        } else if ("video".equals(templateType)) {
            toolbar.setTitle(getString(R.string.text_type_video));
        } else {
            toolbar.setTitle(getString(R.string.h5));
        }
        //添加搜索事件
        toolbar.setOnRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSearchClick();
                // SearchActivity takes the edit flag as an int: 1 for the edit entry, 0 otherwise.
                SearchActivity.open(DesignerTemplateActivity.this, templateType, isEdit ? 1 : 0);
            }
        });

        refreshLayout = (MakaSwipeRefreshLayout) findViewById(R.id.template_list_refresh_layout);
        MakaGridView listView = (MakaGridView) findViewById(R.id.template_list_grid);

        loadMoreView = new LoadMoreView(this);
        adapter = new TemplateGridAdapter(this, isEdit, templateType);

        // The listeners read presenter when they fire, not when they are created, so they work
        // once initData has set it. The footer spinner turned on here is turned off by
        // onLoadMoreData.
        final OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreView.setLoadingMore(true);
                presenter.loadMoreData();
            }
        };
        adapter.setOnLoadMoreListener(loadMoreListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                presenter.loadData();
            }
        });

        listView.addFooterView(loadMoreView);
        listView.setAdapter(adapter);
        // The adapter handles item clicks as well as supplying the cells.
        listView.setOnItemClickListener(adapter);

    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new TemplateDataLoader(uid, templateType, this);
        refreshLayout.setRefreshing(true);
        presenter.loadData();
    }

    private void parseIntent() {
        templateType = getIntent().getStringExtra(DesignerTemplateActivity.EXTRA_TYPE);
        uid = getIntent().getStringExtra(DesignerTemplateActivity.EXTRA_UID);
        isEdit = getIntent().getBooleanExtra(DesignerTemplateActivity.EXTRA_IS_EDIT, false);
    }


    /**
     * 上报用户点击搜索
     */
    private void reportSearchClick() {
        // Reports the search tap with one parameter keyed 来源, whose value is the display name of
        // the template type.
        Map<String, String> params = new HashMap<>();
        params.put("来源", Analytics.getTypeName(templateType));
        Analytics.onEvent("NEW_STORE_SEARCH_CLICK", params);
    }

    /**
     * The first page replaces the adapter data. A non-empty page enables paging, and an empty one
     * disables it and shows the no-data footer. Null data only stops the refresh spinner and keeps
     * the old list.
     */
    @Override
    public void onLoadData(List<TemplateModel> data) {
        refreshLayout.setRefreshing(false);
        if (data != null) {
            adapter.setData(data);
            if (data.size() > 0) {
                adapter.enableLoadMore();
                loadMoreView.setNoData(false);
            } else {
                adapter.disableLoadMore();
                loadMoreView.setNoData(true);
            }
        }
    }

    /**
     * Appends a page, and an empty page marks the end so no further load-more fires. For example,
     * pages of 20, 20 and then 0 stop paging after the third request.
     */
    @Override
    public void onLoadMoreData(List<TemplateModel> data) {
        loadMoreView.setLoadingMore(false);
        if (data != null) {
            adapter.addData(data);
            if (!data.isEmpty()) {
                adapter.enableLoadMore();
                loadMoreView.setNoData(false);
            } else {
                adapter.disableLoadMore();
                loadMoreView.setNoData(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK from a child, such as one carrying a "Template" id, has its extras merged
        // into this screen's launch intent, which is then returned as this screen's result so the
        // id reaches the caller. Other result codes leave this screen open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                Intent intent = getIntent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader's outstanding work once the screen is being destroyed.
        presenter.cancel();
    }

}
