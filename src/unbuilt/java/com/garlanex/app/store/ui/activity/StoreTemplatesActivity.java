/*
 * Shows a grid of templates and picks one of three sources from the intent extras. With an id it
 * uses a paged TemplateLoader; with a type and a search text it uses SearchPresenter; with only a
 * type it uses RecommendPresenter. Each source's first-page callback ends in showTemplates, which
 * replaces the grid, and each load-more callback ends in appendTemplates, which adds to it. Two
 * footers report state: a loading footer while the next page is being fetched, and a no-more-data
 * footer once a page comes back empty. Load-more requests are ignored while a full refresh is
 * running. A RESULT_OK from the search screen is passed back to this activity's caller.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.garlanex.app.R;
import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.data.loader.PagedDataLoader;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.loader.RecommendPresenter;
import com.garlanex.app.store.loader.SearchPresenter;
import com.garlanex.app.store.loader.TemplateLoader;
import com.garlanex.app.store.ui.adapter.TemplateGridAdapter;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTemplatesActivity extends MakaCommonActivity implements
        PagedDataLoader.PagedDataListener<TemplateModel>,
        RecommendPresenter.RecommendCallback,
        SearchPresenter.SearchCallback {

    private static final String TAG = "StoreTemplatesActivity";

    private static final String IS_FROM_SEARCH_KEY = "isFromSearch";

    protected MakaGridView gridView;
    private MakaSwipeRefreshLayout refreshLayout;
    private View loadingFooter;
    private View noMoreDataFooter;
    /**
     * These selectors are assigned only in readIntentExtras. Because of that, the source chosen in
     * loadData is the same on every refresh.
     */
    private String templateId;
    private String templateType;
    private String searchText;
    private String title;
    private boolean isFromSearch;
    private PagedDataLoader<TemplateModel> templateLoader;
    private SearchPresenter searchLoader;
    private RecommendPresenter listLoader;
    private TemplateGridAdapter adapter;
    public static final String TITLE_KEY = "title";
    private static final String FROM_KEY = "from";
    private String from;
    private boolean isEdit = false;


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_all_templates);
    }

    @Override
    protected void initView() {
        // Extras are read here, before the toolbar is set up, because the toolbar title and search
        // button depend on templateType and isEdit.
        readIntentExtras();
        initToolbar();
        refreshLayout = (MakaSwipeRefreshLayout) findViewById(R.id.template_list_refresh_layout);
        gridView = (MakaGridView) findViewById(R.id.template_list_grid);
        // Each footer is inflated only if it doesn't exist yet, starts hidden, and is added below
        // the grid. The loading footer comes first, then the no-more-data footer.
        if (loadingFooter == null) {
            loadingFooter = View.inflate(this, R.layout.bucket_progress_bar, null);
        }
        loadingFooter.setVisibility(View.GONE);
        gridView.addFooterView(loadingFooter);
        if (noMoreDataFooter == null) {
            noMoreDataFooter = View.inflate(this, R.layout.view_no_more_data, null);
        }
        noMoreDataFooter.setVisibility(View.GONE);
        gridView.addFooterView(noMoreDataFooter);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh runs the full loadData again, so its result replaces the grid
                // instead of adding to it.
                loadData();
            }
        });
    }

    private void readIntentExtras() {
        templateId = getIntent().getStringExtra("id");
        templateType = getIntent().getStringExtra("type");
        searchText = getIntent().getStringExtra("searchText");
        title = getIntent().getStringExtra(TITLE_KEY);
        isFromSearch = getIntent().getBooleanExtra(IS_FROM_SEARCH_KEY, false);
        from = getIntent().getStringExtra(FROM_KEY);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
    }

    private void initToolbar() {
        MakaToolbar toolbar = (MakaToolbar) findViewById(R.id.toolbar);
        if ("poster".equals(templateType)) {
            toolbar.setTitle(getString(R.string.maka_poster));
        } else if ("video".equals(templateType)) {
            toolbar.setTitle(getString(R.string.text_type_video));
        } else {
            toolbar.setTitle(getString(R.string.h5));
        }
        toolbar.setOnRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSearchClick();
                // The isEdit flag becomes the request code passed to the search screen: 1 when
                // this screen was opened for a result, 0 otherwise.
                SearchActivity.startForResult(StoreTemplatesActivity.this, templateType, isEdit ? 1 : 0);
            }
        });
    }

    private void reportSearchClick() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("来源", Analytics.getSourceName(templateType));
        Analytics.onEvent("NEW_STORE_SEARCH_CLICK", properties);
    }

    @Override
    protected void initData() {
        // The adapter and its listeners are created only once. Later calls just reload the data
        // through the existing adapter.
        if (adapter == null) {
            adapter = new TemplateGridAdapter(this, isEdit, templateType);
            adapter.setFromSearch(isFromSearch);
            adapter.setFrom(from);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // 如果正在刷新无需更新
                    if (refreshLayout.isRefreshing()) return;
                    // A load-more request is dropped while the refresh spinner is showing, so an
                    // appended page cannot mix with a full reload that is still running.
                    loadMore();
                }
            });
        }
        loadData();
    }


    /**
     * The three branches are mutually exclusive, and each one creates its loader lazily. For
     * example, an empty id with type "poster" and search text "x" uses SearchPresenter; the same
     * without the search text uses RecommendPresenter; any non-empty id uses TemplateLoader
     * whatever the other extras say.
     */
    public void loadData() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (!TextUtils.isEmpty(templateId)) {
            if (templateLoader == null) {
                templateLoader = new TemplateLoader(this, templateId, 0);
            }
            templateLoader.loadData();
        }
        // 有可能是搜索
        if (TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(searchText)) {
            if (searchLoader == null) {
                searchLoader = new SearchPresenter(this);
            }
            searchLoader.search(searchText, templateType);
        }
        // 精品类型查看更多
        if (TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateType) && TextUtils.isEmpty(searchText)) {
            if (listLoader == null) {
                listLoader = new RecommendPresenter(this);
            }
            listLoader.load(templateType);
        }
        // This is a first-page load, so the load-more footer is hidden in case it was showing.
        loadingFooter.setVisibility(View.GONE);
    }

    /**
     * Every loader that exists is asked for its next page. Since loadData only ever creates the
     * one loader that matches the unchanging extras, exactly one request is sent.
     */
    private void loadMore() {
        if (templateLoader != null) {
            templateLoader.loadMoreData();
        }
        if (searchLoader != null) {
            searchLoader.searchMore();
        }
        if (listLoader != null) {
            listLoader.loadMore(templateType, -1);
        }
        loadingFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadData(List<TemplateModel> models) {
        showTemplates(models);
    }

    @Override
    public void onLoadMoreData(List<TemplateModel> models) {
        appendTemplates(models);
    }

    /**
     * Clears both spinners but leaves the grid and the load-more state unchanged.
     */
    @Override
    public void onLoadFailed(String message) {
        refreshLayout.setRefreshing(false);
        loadingFooter.setVisibility(View.GONE);
    }

    @Override
    public void onSearchLoaded(List<TemplateModel> models, String keyword, String nextPageUrl) {
        showTemplates(models);
    }

    @Override
    public void onSearchMoreLoaded(List<TemplateModel> models, String nextPageUrl) {
        appendTemplates(models);
    }

    @Override
    public void onRecommendLoaded(List<TemplateModel> models, String nextPageUrl) {
        showTemplates(models);
    }

    @Override
    public void onRecommendMoreLoaded(List<TemplateModel> models, String nextPageUrl) {
        appendTemplates(models);
    }

    /**
     * A null list only stops the spinner. An empty list disables load-more and shows the
     * no-more-data footer. A non-empty list re-enables load-more and hides that footer, which
     * undoes an end-of-data state left by an earlier load.
     */
    private void showTemplates(List<TemplateModel> models) {
        refreshLayout.setRefreshing(false);
        if (models != null) {
            adapter.setData(models);
            if (models.size() > 0) {
                adapter.enableLoadMore();
                noMoreDataFooter.setVisibility(View.GONE);
            } else {
                adapter.disableLoadMore();
                noMoreDataFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a page to the grid. An empty page means the end of the data: load-more is disabled and
     * the no-more-data footer is shown. This method never hides that footer; only showTemplates
     * does.
     */
    private void appendTemplates(List<TemplateModel> models) {
        refreshLayout.setRefreshing(false);
        loadingFooter.setVisibility(View.GONE);
        if (models != null) {
            adapter.addData(models);
            if (models.size() > 0) {
                adapter.enableLoadMore();
            } else {
                adapter.disableLoadMore();
                noMoreDataFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();
        switch (viewId) {
            default:
                break;
        }
    }

    /**
     * A requestCode above zero sets the isEdit extra and starts the screen for a result; otherwise
     * the screen is started normally and isEdit is false.
     */
    public static void start(Activity activity, String id, String type, String searchText, String title, int requestCode, boolean isFromSearch, String from) {
        Intent intent = new Intent(activity, StoreTemplatesActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("searchText", searchText);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(IS_FROM_SEARCH_KEY, isFromSearch);
        intent.putExtra(FROM_KEY, from);
        intent.putExtra("isEdit", requestCode > 0);
        if(requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected String getPageStatKey() {
        return "Page_Recommend";
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the child's extras are merged into this activity's launch intent, returned
        // to the caller, and the screen finishes. The child must supply a data intent in this
        // case; other result codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:  //返回值为Activity.RESULT_OK
                Bundle bundle = data.getExtras();
                Intent intent = getIntent();
                intent.putExtras(bundle);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;
        }
    }
}
