/*
 * Shows a store listing in one of two modes, chosen by the isPoster extra. In poster mode it only
 * hosts a StoreListFragment in the poster container. Otherwise it shows a swipe-to-refresh list
 * whose adapter shares the stores list, fills it from a StoreListLoader and re-renders through
 * showStores. Intent extras are read before the base onCreate, so storeType, isPoster and
 * isFromEditor are set before initView and initData read them. When the screen was opened for a
 * result, a RESULT_OK from the search screen is passed on to this activity's own caller.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garlanex.app.R;
import com.garlanex.app.common.loader.CommonDataLoader;
import com.garlanex.app.store.loader.StoreListLoader;
import com.garlanex.app.store.model.StoreModel;
import com.garlanex.app.store.ui.adapter.StoreAdapter2;
import com.garlanex.app.store.ui.fragment.StoreListFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.store.ui.view.recyclerview.LoadingMoreFooter;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends MakaCommonActivity implements CommonDataLoader.LoadCallback {

    public static final String TYPE_KEY = "type";
    public static final String IS_FROM_EDITOR_KEY = "mIsFromEditor";
    public static final String IS_POSTER_KEY = "isPoster";

    private static final String TAG = "StoreActivity";
    private MakaSwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private StoreListLoader storeListLoader;
    private StoreAdapter2 adapter;
    private List<StoreModel> stores = new ArrayList<>();
    /**
     * Starts at 1 and is set to 0 when the screen was not opened for a result. It is read only
     * when it is passed on to SearchActivity.
     */
    private int page = 1;
    private String storeType;
    private LoadingMoreFooter loadingMoreFooter;
    private boolean isFromEditor = false;
    private boolean isPoster;

    /**
     * A requestCode above zero both marks the screen as opened from the editor and starts it for a
     * result. For example, 0 gives a plain startActivity with the extra set to false, while 5
     * gives startActivityForResult(intent, 5) with the extra set to true.
     */
    public static void start(Activity activity, String type, boolean isPoster, int requestCode) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(IS_POSTER_KEY, isPoster);
        intent.putExtra(IS_FROM_EDITOR_KEY, requestCode > 0);
        if(requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before the base onCreate, because the mode flags it sets are read during
        // view and data setup.
        readIntentExtras();
        super.onCreate(savedInstanceState, R.layout.activity_post_store);
    }

    @Override
    protected void initView() {
        super.initView();
        MakaToolbar toolbar = (MakaToolbar) findViewById(R.id.toolbar);
        if("poster".equals(storeType)) {
            toolbar.setTitle(getString(R.string.maka_poster));
        } else if ("video".equals(storeType)) {
            toolbar.setTitle(getString(R.string.text_type_video));
        } else {
            toolbar.setTitle(getString(R.string.h5));
        }

        toolbar.setOnRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSearchClick();
                SearchActivity.startForResult(StoreActivity.this, storeType, page);
            }
        });
        // The refresh layout, recycler view and footer fields are assigned only in this branch, so
        // they stay null in poster mode. The loader callbacks that use them are only wired up in
        // this same mode.
        if (!isPoster) {
            refreshLayout = (MakaSwipeRefreshLayout) findViewById(R.id.refreshLayout);
            refreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_store_poster).setVisibility(View.GONE);
            recyclerView = (LoadRecyclerView) findViewById(R.id.rv_post_store);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            loadingMoreFooter = new LoadingMoreFooter(this);
            // The footer starts hidden and is only told the load is complete once showStores has
            // rendered a result.
            loadingMoreFooter.hideLoading();
            recyclerView.addFootView(loadingMoreFooter);
        } else {
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
            findViewById(R.id.fl_store_poster).setVisibility(View.VISIBLE);
        }
    }

    private void readIntentExtras() {
        storeType = getIntent().getStringExtra(TYPE_KEY);
        isFromEditor = getIntent().getBooleanExtra(IS_FROM_EDITOR_KEY, false);
        isPoster = getIntent().getBooleanExtra(IS_POSTER_KEY, false);
        if(!isFromEditor) {
            page = 0;
        }
    }

    private void reportSearchClick() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("来源", Analytics.getSourceName(storeType));
        Analytics.onEvent("NEW_STORE_SEARCH_CLICK", properties);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isPoster) {
            StoreListFragment fragment = StoreListFragment.newInstance("poster", true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fl_store_poster, fragment);
            ft.commit();
        } else {
            // The loader argument is "2" when storeType is "poster" and "1" for every other type,
            // including null.
            storeListLoader = new StoreListLoader("poster".equals(storeType) ? "2" : "1");
        }
        if (!isPoster) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    storeListLoader.getData();
                }
            });
            // The adapter holds the same stores list that showStores clears and refills, so a
            // notify is enough to update the rows.
            adapter = new StoreAdapter2(this, stores, isFromEditor);
            recyclerView.setAdapter(adapter);
            // The spinner is turned on before the first load and is turned off by either
            // onLoadSuccess or onLoadError.
            refreshLayout.setRefreshing(true);
            storeListLoader.load(this);
        }
    }

    /**
     * Replaces the whole list rather than appending to it, and drops any model whose templates are
     * null or empty. For example, 5 models where 2 have no templates give 3 rows.
     */
    public void showStores(List<StoreModel> storeModels) {
        refreshLayout.setRefreshing(false);
        stores.clear();
        for (StoreModel result : storeModels) {
            // 过滤调空list
            if(result.getTemplates() != null && result.getTemplates().size() > 0)
                stores.add(result);
        }
        recyclerView.notifyDataSetChanged();
        // The view cache is sized to the row count (3 in the example above), so every row stays
        // cached once it has been built.
        recyclerView.setItemViewCacheSize(stores.size());
        loadingMoreFooter.loadComplete();
    }

    @Override
    public void onLoadSuccess(Object storeModels) {
        // Unchecked cast: the loader must deliver a List<StoreModel>, otherwise this throws a
        // ClassCastException.
        showStores((List<StoreModel>) storeModels);
    }

    @Override
    public void onLoadError(int errorCode, String message) {
        // Only stops the spinner; the rows already shown are kept.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the child's extras are merged into this activity's own launch intent and
        // returned to the caller, and then this screen finishes. The child must supply a data
        // intent in this case; any other result code is ignored.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is cancelled and cleared so that no load callback reaches this activity after
        // it is destroyed.
        if(storeListLoader != null) {
            storeListLoader.cancel();
            storeListLoader = null;
        }
    }
}
