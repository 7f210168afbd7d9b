/*
 * Shows a store page: a header with an image carousel and page indicator, a five-column grid of
 * entries and a scrolling text line, above a list of store sections. The root view is inflated
 * once and kept, so later onCreateView calls detach it from its old parent and reuse it. loadData
 * turns on the refresh spinner and asks StoreDataPresenter for the carousel, grid and text data
 * and StoreListPresenter for the sections. The results come back through the listener callbacks
 * here, which refill the backing lists and notify the adapters. Pull-to-refresh, a
 * StoreRefreshEvent from RxBus and onViewCreated all lead into loadData, and carousel
 * auto-switching follows pause/resume and attach/detach.
 */
package com.garlanex.app.store.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.store.event.StoreRefreshEvent;
import com.garlanex.app.store.presenter.StoreDataPresenter;
import com.garlanex.app.store.presenter.StoreListPresenter;
import com.garlanex.app.store.navigation.StoreNavigator;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.model.StoreModel;
import com.garlanex.app.store.ui.adapter.StoreAdapter2;
import com.garlanex.app.store.ui.adapter.StoreGridAdapter;
import com.garlanex.app.store.ui.view.TextBanner;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.color.ColorUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.json.JsonHelper;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import im.maka.uilib.view.BannerView;
import im.maka.uilib.view.pagedview.PagedViewIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店列表页面
 */
public class StoreListFragment extends BaseFragment implements View.OnClickListener,
        StoreDataPresenter.OnStoreLoadListener, StoreDataPresenter.OnBannerLoadListener, StoreDataPresenter.OnStoreDataListener, StoreListPresenter.StoreListView {

    private static final String TAG = "StoreListFragment";
    /**
     * 商店类型
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_MAKA = "1";
    /**
     * Maps the store type string from the arguments to the code both presenters are built with,
     * e.g. "poster" gives "2" and "video" gives "3".
     */
    private static final Map<String, String> TYPE_CODES;

    public static final String TYPE_POSTER = "2";
    public static final String FROM_EDITOR_KEY = "isFromEditor"; // 是否从编辑器进入商店

    /*广告View轮播间隔*/
    private static final int BANNER_INTERVAL = 3000;


    private View rootView;
    private SwipeRefreshLayout refreshLayout;

    // Header View ： Banner 相关
    private View headerView;
    private BannerView bannerView; // 轮播图
    private StoreDataPresenter dataPresenter;
    private List<BannerModel> bannerModels; // 商店Banner列表
    private PagedViewIndicator indicatorView; // 广告轮播指示器
    private List<String> indicatorTitles;
    private int bannerHeight;

    private StoreGridAdapter gridAdapter;
    private List<BannerModel> gridModels;

    private TextBanner textBanner; // 轮播图下面的滚动文字

    private LoadRecyclerView recyclerView; // 模板列表的recyclerView
    private List<StoreModel> storeModels; // 模板商店列表
    private StoreAdapter2 listAdapter;

    private Subscription rxSubscription;

    private String storeType;
    /**
     * Keeps TYPE_MAKA only when the fragment has no arguments; with arguments, onCreate overwrites
     * it from TYPE_CODES.
     */
    private String typeCode = TYPE_MAKA; // 默认是h5商店
    private boolean fromEditor = false;

    private StoreListPresenter listPresenter;

    static {
        TYPE_CODES = new HashMap<>();
        TYPE_CODES.put("maka", TYPE_MAKA);
        TYPE_CODES.put("poster", TYPE_POSTER);
        TYPE_CODES.put("video", "3");
    }

    /**
     * The raw type string is kept as storeType for analytics keys and navigation, and onCreate
     * derives typeCode from it; isFromEditor is passed on to both adapters and StoreNavigator.
     */
    public static StoreListFragment newInstance(String typeStr, boolean isFromEditor) {
        StoreListFragment fragment = new StoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, typeStr);
        bundle.putBoolean(FROM_EDITOR_KEY, isFromEditor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            storeType = bundle.getString(TYPE_KEY);
            // A type missing from TYPE_CODES, or a missing type, yields null here and replaces the
            // TYPE_MAKA default.
            typeCode = TYPE_CODES.get(storeType);
            fromEditor = bundle.getBoolean(FROM_EDITOR_KEY);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, adapters and presenters are built only on the first call; a reused rootView must
        // be removed from its previous parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_store_list, null);
            initViews();
        } else {
            removeParent(rootView);
            registerRxEvent();
        }
        return rootView;
    }


    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.rv_store);

        // The header comes from its own layout and is added to the list as a header view, so it
        // scrolls together with the store sections.
        headerView = View.inflate(getContext(), R.layout.view_store_header, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        initBanner();
        initGridView();
        initTextBanner();

        // The list presenter gets this fragment as its view and reports sections back through the
        // load callbacks below.
        listPresenter = new StoreListPresenter(typeCode, this);

        // 下拉刷新：
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so no reload tip is requested, unlike the first
                // load in onViewCreated.
                loadData(false);
            }
        });

        storeModels = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listAdapter = new StoreAdapter2(this.getContext(), storeModels, fromEditor);
        listAdapter.setItemEventKey(Analytics.getItemEventKey(storeType));
        listAdapter.setMoreEventKey(Analytics.getMoreEventKey(storeType));

        recyclerView.addHeaderView(headerView);

        // The footer's back-to-top button is routed to onClick, which scrolls the list to position
        // 0.
        View footerView = View.inflate(this.getContext(), R.layout.view_store_footer, null);
        footerView.findViewById(R.id.tv_to_top).setOnClickListener(this);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        recyclerView.addFooterView(footerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        // Subscribed here and again whenever the cached view is reused; released in onDestroyView.
        registerRxEvent();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Auto-switching starts before any carousel pages exist; pages are added later by
        // loadIndicatorBanners when onBannersLoaded arrives.
        bannerView.startAutoSwitch();
        loadData(true);
    }

    /**
     * 初始化广告
     */
    private void initBanner() {
        bannerView = (BannerView) headerView.findViewById(R.id.store_banner);
        // 122dp is converted to pixels and rounded up; the same height is used for every carousel
        // image and as the requested image size.
        bannerHeight = (int) Math.ceil(ScreenUtil.dp2px(122.0F));
        bannerView.getLayoutParams().height = bannerHeight;
        bannerView.setSwitchInterval(BANNER_INTERVAL);
        // Created here, so loadData only queries it after initViews has run; before that it is
        // null and loadData skips it.
        dataPresenter = new StoreDataPresenter(typeCode);
    }

    /**
     * 初始化 bannerView 轮播图下面的网格区域
     */
    private void initGridView() {
        RecyclerView gridView = (RecyclerView) headerView.findViewById(R.id.rv_store_grid); // 轮播图下面的网格RecyclerView
        gridModels = new ArrayList<>();
        // Five columns, so e.g. ten grid entries fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 5);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridAdapter = new StoreGridAdapter(this.getContext(), gridModels, fromEditor);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(gridAdapter);
        // With nested scrolling off, the grid does not scroll on its own and moves with the outer
        // list.
        gridView.setNestedScrollingEnabled(false); // 关闭嵌套滑动
        gridAdapter.setOnItemClickListener(new StoreGridAdapter.OnGridItemClickListener() {
            @Override
            public void onItemClick(BannerModel model, int position) {
                // Opens only for positions inside gridModels; -1 is passed as the carousel index
                // for entries that do not come from the carousel.
                if (position >= 0 && position <= gridModels.size() - 1) {
                    StoreNavigator.open(getContext(), model, storeType, -1, fromEditor);
                }
            }
        });
    }

    private void initTextBanner() {
        bannerModels = new ArrayList<>();
        textBanner = (TextBanner) headerView.findViewById(R.id.text_banner);
        textBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIndex gives the item currently shown; it is checked against bannerModels
                // before get, so a click while the list is empty does nothing.
                int index = textBanner.getIndex();
                if (index >= 0 && index <= bannerModels.size() - 1) {
                    BannerModel model = bannerModels.get(index);
                    StoreNavigator.open(getContext(), model, storeType, -1, fromEditor);
                }
            }
        });
    }


    /**
     * 注册刷新的rx事件
     */
    private void registerRxEvent() {
        // Events are delivered on the main thread, so loadData and the view updates it triggers
        // run on the UI thread. Each call replaces rxSubscription with the new subscription.
        rxSubscription = RxBus.getInstance().subscribe(StoreRefreshEvent.class, new Action1<StoreRefreshEvent>() {
            @Override
            public void call(StoreRefreshEvent storeRefreshEvent) {
                handleEvent(storeRefreshEvent);
            }

            public void handleEvent(StoreRefreshEvent event) {
                loadData(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * 加载商店列表数据
     */
    public void loadData(boolean showReloadTip) {
        // Turns the spinner on only if it is not already showing; after a pull-to-refresh it is
        // already on and is left alone. onLoadFinished turns it off.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        if (dataPresenter != null) {
            // The casts fix which listener type each request is made with, since this fragment
            // implements several listener interfaces. Only the carousel and list requests receive
            // showReloadTip.
            dataPresenter.loadBanners(showReloadTip, this);
            dataPresenter.loadGridBanners((StoreDataPresenter.OnBannerLoadListener) this);
            dataPresenter.loadTextBanners((StoreDataPresenter.OnStoreDataListener) this);
        }

        if (listPresenter != null) {
            listPresenter.load(showReloadTip);
        }
    }

    @Override
    public void onBannersLoaded(List<String> urls) {
        // Results that arrive after the fragment lost its context or was detached are dropped, as
        // are null lists.
        if (getContext() == null || isDetached() || urls == null) {
            return;
        }
        // The raw strings are kept so onAttach can rebuild the carousel pages after a reattach.
        indicatorTitles = urls;
        loadIndicatorBanners(urls);
    }

    @Override
    public void onBannersError(String msg) {

    }

    @Override
    public void onGridLoaded(List<BannerModel> models) {
        if (getContext() == null || isDetached() || models == null) {
            return;
        }
        gridModels.clear();
        gridModels.addAll(models);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGridError(String msg) {

    }


    @Override
    public void onTextBannersLoaded(List<BannerModel> models) {
        // The list is replaced in place and the same list is handed to TextBanner, so the click
        // handler's index matches what is shown.
        bannerModels.clear();
        bannerModels.addAll(models);
        textBanner.setBannerData(bannerModels);
    }

    @Override
    public void onTextBannersError(String msg) {

    }

    /**
     * Each string is parsed as JSON into a BannerModel and becomes one carousel page.
     */
    private void loadIndicatorBanners(List<String> bannerStrings) {
        // 轮播指示器
        indicatorView = (PagedViewIndicator) headerView.findViewById(R.id.store_indicator);
        // Width fits one 7dp dot per banner plus a 10dp gap between dots: four banners give 4×7 +
        // 3×10 = 58dp.
        indicatorView.getLayoutParams().width = ScreenUtil.dp2px(bannerStrings.size() * 7 + (bannerStrings.size() - 1) * 10);
        indicatorView.getLayoutParams().height = ScreenUtil.dp2px(7.0F);
        bannerView.setIndicator(indicatorView);

        // Old pages are removed first, so repeated loads or a rebuild from onAttach do not stack
        // duplicate pages.
        bannerView.removeAllViews();
        for (int i = 0; i < bannerStrings.size(); i++) {
            try {
                String string = bannerStrings.get(i);
                BannerModel model = JsonHelper.getInstance().fromJson(string, BannerModel.class);
                String bannerImageUrl = model.getThumb();
                String bannerText = model.getTitle();

                View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_banner, null);

                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner_image);
                imageView.getLayoutParams().height = bannerHeight;
                imageView.setBackgroundColor(ColorUtil.getPlaceholderColor());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.with(this)
                        .load(bannerImageUrl, imageView, ScreenUtil.getScreenWidth(), bannerHeight);
                // The model is stored as the view's tag, so bannerClickListener can read it back
                // from whichever page is current.
                view.setTag(model);
                TextView titleView = (TextView) view.findViewById(R.id.tv_banner_title);
                titleView.setText(bannerText);
                bannerView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                view.setOnClickListener(bannerClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(new RuntimeException("parse banner data error"));
            }
        }
    }


    @Override
    public void onStoresLoaded(List<StoreModel> models) {
        // Sections are dropped when the context is gone or the list is null.
        if (getContext() == null || models == null) {
            return;
        }
        storeModels.clear();
        for (int i = 0; i < models.size(); i++) {
            // Only sections with at least one template are kept: five sections, one of them empty,
            // give four rows.
            if (models.get(i).getTemplates().size() > 0) {
                storeModels.add(models.get(i));
            }
        }
        listAdapter.refreshData();
        recyclerView.notifyDataChanged();

        // 提高预加载的个数
        recyclerView.setItemViewCacheSize(storeModels.size());
    }


    @Override
    public void onMoreStoresLoaded(List<StoreModel> models) {
        if (models == null) {
            return;
        }
        // A non-empty page is appended; an empty page tells the list there is nothing more to
        // load.
        if (models.size() > 0) {
            storeModels.addAll(models);
            listAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setNoMore();
        }
    }

    @Override
    public void onStoresError(String msg) {

    }

    @Override
    public void onLoadFinished() {
        // Called when a load ends and turns the spinner off if loadData or a pull-to-refresh
        // turned it on.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_top:
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /***轮播图点击事件***/
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts on the page currently shown rather than the view that received the click;
            // getCurrentPage supplies the carousel index passed to the navigator.
            View selectedView = bannerView.getCurrentChild();
            if (selectedView != null) {
                Object tag = selectedView.getTag();
                if (tag != null) {
                    BannerModel model = ((BannerModel) tag);
                    int index = bannerView.getCurrentPage();
                    Analytics.onEvent("Banner_ClickKey");
                    StoreNavigator.open(getContext(), model, storeType, index, fromEditor);
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // Switching stops while the fragment is paused or detached and restarts in onResume
            // and onAttach.
            bannerView.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoSwitch();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (bannerView != null) {
            bannerView.stopAutoSwitch();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // indicatorTitles is null on the first attach; on a reattach the carousel pages are
        // rebuilt from the saved strings.
        if (indicatorTitles != null) {
            loadIndicatorBanners(indicatorTitles);
        }
        if (bannerView != null) {
            bannerView.startAutoSwitch();
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the refresh subscription before the view goes away; it is registered again
        // when the cached view is reused.
        SubscriptionUtil.unsubscribe(rxSubscription);
        super.onDestroyView();
    }
}
