/*
 * Shows search results for one template type in a three-column grid inside a NestedScrollView, and
 * shows recommended templates instead when a search returns nothing. A call to search() or a
 * pull-to-refresh goes through SearchPresenter, and its callbacks replace the shared templates
 * list. Scrolling near the end calls loadMore(), which asks SearchPresenter or RecommendPresenter
 * for the next batch, depending on whether the no-result panel is showing. Each callback updates
 * the adapter, the refresh spinner, the footer row and the scroll listener's has-more and loading
 * flags, so the footer and later paging follow the size of the last batch received.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.presenter.RecommendPresenter;
import com.garlanex.app.store.presenter.SearchPresenter;
import com.garlanex.app.store.ui.adapter.SearchTemplateAdapter;
import com.garlanex.app.store.ui.view.LoadMoreScrollListener;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchListFragment extends BaseFragment implements RecommendPresenter.RecommendCallback, SearchPresenter.SearchCallback {

    public static final int SPAN_COUNT = 3;
    private static final String TAG = "SearchListFragment";
    private static final String SOURCE_NAME = "单品类搜索";
    /**
     * Footer states used by setFooterState: 0 shows the spinner and the loading text, 1 shows the
     * end-of-list text, and 2 hides both.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_MORE = STATE_LOADING + 1;
    private static final int STATE_HIDDEN = STATE_LOADING + 2;

    private View rootView;

    private NestedScrollView scrollView;

    private MakaSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchTemplateAdapter adapter;
    /**
     * This is the list handed to the adapter. Every callback edits it in place and then calls
     * notifyDataSetChanged, instead of giving the adapter a new list.
     */
    private List<TemplateModel> templates;
    private TextView searchHeader;
    private LinearLayout noResultLayout;
    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView moreTips;

    private SearchPresenter searchPresenter;
    private RecommendPresenter recommendPresenter;
    /**
     * Only pull-to-refresh reads this field. It is set by setSearchParams and not by search(), so
     * a refresh repeats the keyword last passed there, and it does nothing while that keyword is
     * null or empty.
     */
    private String keyword;
    private String type;
    private boolean isEdit = false;
    private LoadMoreScrollListener scrollListener;

    /**
     * 搜索结果
     *
     * @param type    category
     */
    public static SearchListFragment newInstance(String type, boolean isEdit) {
        SearchListFragment fragment = new SearchListFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("isEdit", isEdit);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            isEdit = args.getBoolean("isEdit");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and kept for the fragment's life. initViews, the adapter and
        // the listeners are set up on the first call only, and later calls return the same tree
        // after removeParent.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.view_recycler_inside_scroll, null);
            initViews();
        } else {
            removeParent(rootView);
        }
        return rootView;
    }

    private void initViews() {

        scrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        refreshLayout = (MakaSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        searchHeader = (TextView) rootView.findViewById(R.id.header_search);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_no);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.bucket_progressBar);
        moreTips = (TextView) rootView.findViewById(R.id.more_tips);

        GridLayoutManager manager = new GridLayoutManager(getContext(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(manager);
        // The enclosing NestedScrollView does the scrolling, so paging is driven by that view's
        // scroll listener rather than by the RecyclerView's own.
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                search(keyword);
            }
        });

        // LoadMoreScrollListener is given the grid manager and calls onLoadMore as the scroll view
        // nears the end. Its hasMore and loading flags are set by the result and error callbacks
        // below.
        scrollListener = new LoadMoreScrollListener(manager) {
            @Override
            public void onLoadMore(int page) {
                loadMore();
            }
        };
        scrollView.setOnScrollChangeListener(scrollListener);

        initAdapter();
    }

    public void setSearchParams(String type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    private void initAdapter() {

        if (templates == null) {
            templates = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new SearchTemplateAdapter(getContext(), templates, isEdit);
            adapter.setFromSearch(true);
            adapter.setSource(SOURCE_NAME);
            recyclerView.setAdapter(adapter);
        }
    }

    public void search(String keyword) {

        if (searchPresenter == null) {
            searchPresenter = new SearchPresenter(this);
        }

        // Only an empty grid is hidden while the request runs. Results already shown stay on
        // screen until the new ones replace them.
        if (templates == null || templates.size() <= 0) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }

        // The isRefreshing check means a search started by the pull gesture keeps its spinner, and
        // a search started from code turns the spinner on.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        searchPresenter.search(keyword, type);
    }

    public void loadMore() {

        // The footer switches to its loading look before the request is sent. Each result or error
        // callback sets the footer again.
        setFooterState(STATE_LOADING);

        if (searchPresenter == null) {
            searchPresenter = new SearchPresenter(this);
        }

        if (recommendPresenter == null) {
            recommendPresenter = new RecommendPresenter(this);
        }

        // 无搜索结果时加载更多推荐
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            // The no-result panel is the only marker of which list is on screen. Its visibility
            // decides whether the next page comes from recommendations or from the search.
            recommendPresenter.loadMoreRecommend(type, -1);
        } else {
            searchPresenter.searchMore();
        }
    }

    @Override
    public void onSearchResult(List<TemplateModel> list, String total, String source) {

        refreshLayout.setRefreshing(false);

        if (list.size() > 0) {
            searchHeader.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

            // The prefix before total is five characters, four characters and a space. So the span
            // from 5 to 5 + total.length() colours only the number: with total "128" it covers
            // indexes 5 to 8.
            SpannableStringBuilder builder = new SpannableStringBuilder("共搜索到 " + total + " 个模板");
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.uikit_primary_color));
            builder.setSpan(span, 5, 5 + total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchHeader.setText(builder);

            // A new search replaces the whole list, whereas the more callbacks append to it.
            templates.clear();
            templates.addAll(list);

            adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);

            // A batch of 20 or more is taken to mean that more may follow. For example, 20 items
            // sets hasMore to true and hides the footer, while 12 items sets it to false and shows
            // the end-of-list text.
            if (list.size() >= 20) {
                setFooterState(STATE_HIDDEN);
                scrollListener.setHasMore(true);
            } else {
                setFooterState(STATE_NO_MORE);
                scrollListener.setHasMore(false);
            }

        } else {
            showEmptyState();
        }
    }

    /**
     * Swaps the header for the no-result panel, scrolls back to the top and asks
     * RecommendPresenter for templates of the same type. The answer arrives in onRecommendResult,
     * and while the panel stays visible, later load-more calls fetch recommendations.
     */
    private void showEmptyState() {
        searchHeader.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);

        if (recommendPresenter == null) {
            recommendPresenter = new RecommendPresenter(this);
        }

        scrollView.smoothScrollTo(0, 0);
        recommendPresenter.loadRecommend(type);
    }

    @Override
    public void onRecommendResult(List<TemplateModel> list, String source) {

        refreshLayout.setRefreshing(false);
        templates.clear();
        templates.addAll(list);

        adapter.notifyDataSetChanged();

        // Unlike onSearchResult, this callback also applies an empty list, which clears the grid
        // and hides it.
        recyclerView.setVisibility(templates.size() > 0 ? View.VISIBLE : View.GONE);

        if (list.size() >= 20) {
            scrollListener.setHasMore(true);
            setFooterState(STATE_HIDDEN);
        } else {
            scrollListener.setHasMore(false);
            setFooterState(STATE_NO_MORE);
        }
    }

    @Override
    public void onSearchMore(List<TemplateModel> list, String source) {

        refreshLayout.setRefreshing(false);
        setFooterState(STATE_HIDDEN);

        // An empty batch leaves the list and the has-more flag untouched; the footer has already
        // been hidden above.
        if (list.size() > 0) {
            templates.addAll(list);
            adapter.notifyDataSetChanged();

            scrollListener.setLoading(false);

            if (list.size() >= 20) {
                scrollListener.setHasMore(true);
                setFooterState(STATE_HIDDEN);
            } else {
                scrollListener.setHasMore(false);
                setFooterState(STATE_NO_MORE);
            }
        }
    }

    @Override
    public void onLoadError(String message) {
        // On failure, the items already loaded stay visible, and the loading flag is cleared so
        // that a later scroll can ask again.
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        recyclerView.setVisibility(templates.size() > 0 ? View.VISIBLE : View.GONE);
        scrollListener.setLoading(false);
        setFooterState(STATE_HIDDEN);
        Logger.log(TAG, message);
    }

    @Override
    public void onRecommendMore(List<TemplateModel> list, String source) {
        refreshLayout.setRefreshing(false);
        setFooterState(STATE_HIDDEN);

        if (list.size() > 0) {
            templates.addAll(list);
            adapter.notifyDataSetChanged();

            scrollListener.setLoading(false);

            if (list.size() >= 20) {
                setFooterState(STATE_HIDDEN);
                scrollListener.setHasMore(true);
            } else {
                setFooterState(STATE_NO_MORE);
                scrollListener.setHasMore(false);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the footer's space in the layout, so the grid does not
     * shift when the text appears or goes. A state other than the three constants changes nothing.
     */
    private void setFooterState(int state) {

        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                moreTips.setVisibility(View.VISIBLE);
                moreTips.setText("加载更多");
                break;
            case STATE_NO_MORE:
                progressBar.setVisibility(View.INVISIBLE);
                moreTips.setVisibility(View.VISIBLE);
                moreTips.setText("已经到底了");
                break;
            case STATE_HIDDEN:
                progressBar.setVisibility(View.INVISIBLE);
                moreTips.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
