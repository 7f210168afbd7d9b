/*
 * Loads one category's self-made templates page by page into a single list that the adapter shows,
 * with the folders placed in front on the first page. Every reload or page request goes through
 * load, which drops any request still running, so at most one is in flight. Swipe to refresh, the
 * adapter's load-more callback and a RefreshEvent on the core event bus all call it. page,
 * shownTemplates and totalTemplates carry the paging state between responses.
 */
package com.garlanex.app.store.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.store.model.CreatedTemplateModel;
import com.garlanex.app.store.ui.adapter.CreatedTemplateAdapter;
import com.garlanex.app.store.ui.adapter.RecyclerViewPaddingHeader;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;
import com.garlanex.core.EventBus;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * One category page of the user's self-made templates: the template folders first, then the
 * templates outside a folder, page by page from page 0. A folder opens its templates
 * (CreatedFolderTemplateActivity), a template its detail page; a RefreshEvent reloads the list.
 */
public class CreatedTemplateListFragment extends BaseFragment {
    /**
     * Templates asked for per request; a shorter reply marks the last page.
     */
    static final int PAGE_SIZE = 30;

    /** Posted after a self-made template was deleted, copied, moved or edited. */
    public static class RefreshEvent {
    }

    private String type;
    private ArrayList<Category> categories;
    private MakaSwipeRefreshLayout mRefreshLayout;
    private View mNoDataLayout;
    /**
     * Mixed list shared with the adapter: folder entries first, then TemplateModel items.
     */
    private final List<Object> items = new ArrayList<>();
    private CreatedTemplateAdapter templateAdapter;
    private Disposable loading;
    private Disposable subscription;
    /**
     * page is the last page loaded. shownTemplates counts the templates in items, not the folders.
     * totalTemplates is how many the paging expects, so load-more stops once the two meet.
     */
    private int page;
    private int shownTemplates;
    private int totalTemplates;

    public static CreatedTemplateListFragment newInstance(String type, ArrayList<Category> categories) {
        CreatedTemplateListFragment fragment = new CreatedTemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelableArrayList("category", categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        type = bundle == null ? "" : bundle.getString("type", "");
        categories = bundle == null ? null : bundle.<Category>getParcelableArrayList("category");
        mRefreshLayout = mView.findViewById(R.id.templates_refresh);
        mNoDataLayout = mView.findViewById(R.id.empty);
        RecyclerView recyclerView = mView.findViewById(R.id.rv_templates_recycler_view);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        templateAdapter = new CreatedTemplateAdapter(getActivity(), items);
        delegateAdapter.addAdapter(new RecyclerViewPaddingHeader(12));
        delegateAdapter.addAdapter(templateAdapter);
        recyclerView.setAdapter(delegateAdapter);

        mRefreshLayout.setOnRefreshListener(() -> load(0));
        templateAdapter.setLoadMoreListener(() -> {
            // No next page is asked for while a request runs, or once every expected template is
            // shown.
            if (loading == null && shownTemplates < totalTemplates) {
                load(page + 1);
            }
        });
        templateAdapter.setItemClickListener(this::open);
        // Kept so onDestroyView can drop the subscription along with any running request.
        subscription = EventBus.Companion.getInstance().toObservable(RefreshEvent.class)
                .compose(RxSchedulers.<RefreshEvent>mainThread())
                .subscribe(event -> load(0));
    }

    @Override
    protected void initData() {
        super.initData();
        load(0);
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    private void load(final int target) {
        // Disposes the running request, so a refresh during a load-more wins and the stale reply
        // never lands.
        DisposableUtils.dispose(loading);
        MakaApplicationLike.getHttpApi().getCreatedTemplateList(type, "", String.valueOf(target), String.valueOf(PAGE_SIZE))
                .compose(new HttpResultTransformer<CreatedTemplateModel>())
                .compose(RxSchedulers.<CreatedTemplateModel>ioToMain())
                .subscribe(new HttpObserver<CreatedTemplateModel>() {
                    @Override
                    public void subscribe(Disposable d) {
                        // loading stays set until next or error; this is what keeps load-more from
                        // asking twice.
                        loading = d;
                    }

                    @Override
                    public void next(CreatedTemplateModel model) {
                        loading = null;
                        // page moves only on success, so a failed load-more is retried for the
                        // same page.
                        page = target;
                        mRefreshLayout.setRefreshing(false);
                        List<TemplateModel> templates = model.getRes() == null ? new ArrayList<TemplateModel>() : model.getRes();
                        // Page 0 replaces everything and brings the folders; later pages only
                        // append templates.
                        if (target == 0) {
                            items.clear();
                            shownTemplates = 0;
                            if (model.getFolders() != null) {
                                items.addAll(model.getFolders());
                            }
                        }
                        items.addAll(templates);
                        shownTemplates += templates.size();
                        // A short page closes the list at the count shown. A full page keeps at
                        // least one more template expected, even if the server total says
                        // otherwise. For example, 30 shown with a total of 30 gives 31, which
                        // allows one more request; that returns fewer than 30 and ends the list.
                        totalTemplates = templates.size() < PAGE_SIZE ? shownTemplates : Math.max(model.getResTotal(), shownTemplates + 1);
                        // The empty view shows only when neither folders nor templates came back.
                        mNoDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        templateAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        loading = null;
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /** A folder opens its templates, a template its detail page. */
    private void open(Object item) {
        // Anything that is not a TemplateModel is taken as a folder.
        if (item instanceof TemplateModel) {
            com.garlanex.app.store.ui.activity.CreatedTemplateDetailActivity.launch(getContext(), (TemplateModel) item, type);
        } else {
            com.garlanex.app.store.ui.activity.CreatedFolderTemplateActivity.launch(getContext(), categories,
                    (com.garlanex.app.h5editor.model.FolderModel) item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DisposableUtils.dispose(loading);
        DisposableUtils.dispose(subscription);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folder_template;
    }
}
