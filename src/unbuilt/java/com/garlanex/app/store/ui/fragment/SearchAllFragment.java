/*
 * Shows search results as two horizontal template lists, one for "maka" and one for "poster", each
 * inside its own card. search clears both lists and asks SearchPresenter for both types;
 * loadedCount counts the first answers, and when both come back empty the fragment asks
 * RecommendPresenter instead and shows the no-data layout with recommendation titles. Each list
 * pages itself: when an item near its end is bound, the next page is requested from the presenter
 * that fits the current mode, guarded by per-type page counters and loading and no-more flags. The
 * see-all buttons open StoreTemplatesActivity, passing the words only in search mode.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.controller.RecommendPresenter;
import com.garlanex.app.store.controller.SearchPresenter;
import com.garlanex.app.store.ui.activity.StoreTemplatesActivity;
import com.garlanex.app.store.ui.adapter.SearchTemplateAdapter;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecommendPresenter.RecommendCallback, SearchPresenter.SearchCallback {

    /**
     * Argument key for the type that onCreate reads back.
     */
    public static final String TYPE_KEY = "type";

    public static final String WORDS_KEY = "words";

    private static final String TAG = "SearchAllFragment";

    private static final String EMPTY_STRING = "";

    private SwipeRefreshLayout refreshLayout;

    private CardView makaCard;
    private TextView makaTitle;
    private RecyclerView makaList;
    private SearchTemplateAdapter makaAdapter;
    private List<TemplateModel> makaTemplates;
    /**
     * Page numbers passed to loadMore and then incremented, one pair for search and one for
     * recommendation paging; search resets all four to 1.
     */
    private int makaPage;
    private int makaRecommendPage;
    /**
     * makaNoMore is set when a response comes back empty; makaLoading blocks a second page request
     * until a callback clears it.
     */
    private boolean makaNoMore;
    private boolean makaLoading;

    private CardView posterCard;
    private TextView posterTitle;
    private RecyclerView posterList;
    private SearchTemplateAdapter posterAdapter;
    private List<TemplateModel> posterTemplates;
    private int posterPage;
    private int posterRecommendPage;
    private boolean posterNoMore;
    private boolean posterLoading;

    private String type;
    private String words;

    private SearchPresenter searchPresenter;
    private RecommendPresenter recommendPresenter;
    /**
     * STATE_SEARCH or STATE_RECOMMEND; onClick uses it to decide whether the see-all buttons pass
     * the words.
     */
    private int state = 1;

    private static final int STATE_SEARCH = 1;
    private static final int STATE_RECOMMEND = 2;

    private LinearLayout noDataLayout;

    /**
     * First answers received in the current round, from 0 to 2; a round is complete at 2.
     */
    private int loadedCount;
    /**
     * Inflated once and then reused each time the view is recreated.
     */
    private View rootView;

    public static SearchAllFragment newInstance(String type) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            type = args.getString(TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_search_all, null);
            initViews();
        } else {
            // The cached root is passed to removeParent before being returned again, so the lists
            // and adapters keep their contents.
            removeParent(rootView);
        }
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        makaCard = rootView.findViewById(R.id.cv_search_maka);
        makaTitle = rootView.findViewById(R.id.tv_search_title_maka);
        makaList = rootView.findViewById(R.id.rv_search_maka);
        makaCard.setVisibility(View.GONE);

        posterCard = rootView.findViewById(R.id.cv_search_poster);
        posterTitle = rootView.findViewById(R.id.tv_search_title_poster);
        posterList = rootView.findViewById(R.id.rv_search_poster);
        posterCard.setVisibility(View.GONE);

        noDataLayout = rootView.findViewById(R.id.ll_search_no_data);

        refreshLayout.setOnRefreshListener(this);
        rootView.findViewById(R.id.tv_search_all_maka).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search_all_poster).setOnClickListener(this);

        initAdapters();
    }

    /**
     * 初始化Adapters
     */
    private void initAdapters() {
        // Each list and adapter is created only when absent.
        if (makaTemplates == null) {
            makaTemplates = new ArrayList<>();
        }
        if (makaAdapter == null) {
            LinearLayoutManager makaManager = new LinearLayoutManager(getContext());
            makaManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            makaAdapter = new SearchTemplateAdapter(getContext(), makaTemplates, false);
            makaAdapter.setType("maka");
            makaAdapter.setHorizontal(true);
            makaAdapter.setSource("全品类搜索");
            makaList.setLayoutManager(makaManager);
            makaList.setAdapter(makaAdapter);
            makaAdapter.setItemListener(new SearchTemplateAdapter.TemplateItemClickListener() {
                @Override
                public void onItemBound(int position) {
                    // load the next page when close to the end of the list
                    if (!makaNoMore && !makaLoading && makaTemplates.size() - position < 10) {
                        makaLoading = true;
                        // The no-data layout is visible only in recommendation mode
                        // (onRecommendSuccess shows it, a non-empty search answer hides it), so it
                        // decides which presenter is paged.
                        if (noDataLayout.getVisibility() == View.VISIBLE) {
                            recommendPresenter.loadMore("maka", makaRecommendPage);
                            makaRecommendPage++;
                        } else {
                            searchPresenter.loadMore("maka", makaPage);
                            makaPage++;
                        }
                    }
                }
            });
        }
        if (posterTemplates == null) {
            posterTemplates = new ArrayList<>();
        }
        if (posterAdapter == null) {
            LinearLayoutManager posterManager = new LinearLayoutManager(getContext());
            posterManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            posterAdapter = new SearchTemplateAdapter(getContext(), posterTemplates, false);
            posterAdapter.setType("poster");
            posterAdapter.setHorizontal(true);
            posterAdapter.setSource("全品类搜索");
            posterList.setLayoutManager(posterManager);
            posterList.setAdapter(posterAdapter);
            posterAdapter.setItemListener(new SearchTemplateAdapter.TemplateItemClickListener() {
                @Override
                public void onItemBound(int position) {
                    // Same paging rule as the maka list, using the poster counters and flags.
                    if (!posterNoMore && !posterLoading && posterTemplates.size() - position < 10) {
                        posterLoading = true;
                        if (noDataLayout.getVisibility() == View.VISIBLE) {
                            recommendPresenter.loadMore("poster", posterRecommendPage);
                            posterRecommendPage++;
                        } else {
                            searchPresenter.loadMore("poster", posterPage);
                            posterPage++;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the search with the words last set through setSearchParams.
        search(words);
    }

    /**
     * Only stores the values, which onRefresh and onClick use later; no search starts here.
     */
    public void setSearchParams(String type, String words) {
        this.type = type;
        this.words = words;
    }

    public void search(String words) {
        // refreshLayout is still null before the view exists, but the search runs anyway.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (searchPresenter == null) {
            searchPresenter = new SearchPresenter(this);
        }
        // A new round: the count and pages reset so onSearchSuccess waits for both new answers.
        loadedCount = 0;
        if (makaTemplates != null) {
            makaTemplates.clear();
        }
        if (posterTemplates != null) {
            posterTemplates.clear();
        }
        makaPage = 1;
        makaRecommendPage = 1;
        posterPage = 1;
        posterRecommendPage = 1;
        // Two separate requests whose answers can arrive in either order; the from argument tells
        // them apart.
        searchPresenter.search(words, "maka");
        searchPresenter.search(words, "poster");
    }

    @Override
    public void onSearchSuccess(List<TemplateModel> datas, String words, String from) {
        state = STATE_SEARCH;
        makaLoading = false;
        posterLoading = false;
        // A null list is skipped entirely and is not counted in loadedCount.
        if (datas != null) {
            // Any non-empty answer restores the search titles and hides the no-data layout.
            if (datas.size() > 0) {
                makaTitle.setText(getResources().getString(R.string.h5));
                posterTitle.setText(getResources().getString(R.string.maka_poster));
                noDataLayout.setVisibility(View.GONE);
            }
            if (from.equals("maka")) {
                makaNoMore = datas.size() == 0;
                loadedCount++;
                // A first answer replaces the list instead of appending to it.
                makaTemplates.clear();
                makaTemplates.addAll(datas);
                makaAdapter.notifyDataSetChanged();
            } else if (from.equals("poster")) {
                posterNoMore = datas.size() == 0;
                loadedCount++;
                posterTemplates.clear();
                posterTemplates.addAll(datas);
                posterAdapter.notifyDataSetChanged();
            }
            // Cards and the spinner change only once both types have answered; a list size is
            // never below 0, so the argument is false and refreshing stops here.
            if (loadedCount == 2) {
                makaCard.setVisibility(makaTemplates.size() > 0 ? View.VISIBLE : View.GONE);
                posterCard.setVisibility(posterTemplates.size() > 0 ? View.VISIBLE : View.GONE);
                refreshLayout.setRefreshing(makaTemplates.size() < 0 && posterTemplates.size() < 0);
            }
            // both searches returned nothing: fall back to recommendations
            if (loadedCount == 2 && makaTemplates.size() <= 0 && posterTemplates.size() <= 0) {
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                if (recommendPresenter == null) {
                    recommendPresenter = new RecommendPresenter(this);
                }
                loadedCount = 0;
                recommendPresenter.loadRecommend("maka");
                recommendPresenter.loadRecommend("poster");
            }
        }
    }

    @Override
    public void onSearchMoreSuccess(List<TemplateModel> list, String from) {
        // Both loading flags are cleared whichever type answered.
        makaLoading = false;
        posterLoading = false;
        if (from.equals("maka")) {
            // An empty page ends paging for that type until the next search.
            makaNoMore = list.size() == 0;
            makaTemplates.addAll(list);
            makaAdapter.notifyDataSetChanged();
        } else if (from.equals("poster")) {
            posterNoMore = list.size() == 0;
            posterTemplates.addAll(list);
            posterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecommendSuccess(List<TemplateModel> datas, String from) {
        // Each recommendation answer switches to recommend mode, stops the spinner, and shows the
        // no-data layout and recommendation titles.
        state = STATE_RECOMMEND;
        makaLoading = false;
        posterLoading = false;
        refreshLayout.setRefreshing(false);
        noDataLayout.setVisibility(View.VISIBLE);
        makaTitle.setText(getString(R.string.text_maka_recommend_title));
        posterTitle.setText(getString(R.string.text_poster_recommend_title));
        loadedCount++;
        if (from.equals("maka")) {
            makaNoMore = datas.size() == 0;
            makaTemplates.clear();
            makaTemplates.addAll(datas);
            makaAdapter.notifyDataSetChanged();
        } else if (from.equals("poster")) {
            posterNoMore = datas.size() == 0;
            posterTemplates.clear();
            posterTemplates.addAll(datas);
            posterAdapter.notifyDataSetChanged();
        }
        // Unlike the search path, card visibility is updated on every answer instead of waiting
        // for both.
        makaCard.setVisibility(makaTemplates.size() > 0 ? View.VISIBLE : View.GONE);
        posterCard.setVisibility(posterTemplates.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecommendMoreSuccess(List<TemplateModel> datas, String from) {
        makaLoading = false;
        posterLoading = false;
        if (from.equals("maka")) {
            makaNoMore = datas.size() == 0;
            makaTemplates.addAll(datas);
            makaAdapter.notifyDataSetChanged();
        } else if (from.equals("poster")) {
            posterNoMore = datas.size() == 0;
            posterTemplates.addAll(datas);
            posterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchFailed(String msg) {
        // On failure the lists keep their current contents, and only cards that still hold items
        // stay visible.
        makaLoading = false;
        posterLoading = false;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        makaCard.setVisibility(makaTemplates.size() > 0 ? View.VISIBLE : View.GONE);
        posterCard.setVisibility(posterTemplates.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_all_maka:
                Analytics.onEvent("NEW_STORE_SEARCH_RESULTS_H5_MORE_CLICK");
                // In recommend mode, EMPTY_STRING replaces the words, since the shown items did
                // not come from that search.
                StoreTemplatesActivity.start(getActivity(), EMPTY_STRING, "maka", state == STATE_SEARCH ? words : EMPTY_STRING, EMPTY_STRING, 0, true, EMPTY_STRING);
                break;
            case R.id.tv_search_all_poster:
                Analytics.onEvent("NEW_STORE_SEARCH_RESULTS_POSTER_MORE_CLICK");
                StoreTemplatesActivity.start(getActivity(), EMPTY_STRING, "poster", state == STATE_SEARCH ? words : EMPTY_STRING, EMPTY_STRING, 0, true, EMPTY_STRING);
                break;
        }
    }

}
