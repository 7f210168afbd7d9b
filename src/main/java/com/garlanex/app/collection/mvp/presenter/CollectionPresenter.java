/*
 * Lists one category of the user's collected templates a page at a time and removes the selected
 * ones. attachView must precede initArguments and loadData, since both write to the view.
 * setAdapter shares the selection list with MemberAdapter, so the templates tapped there are the
 * ones deleteSelected sends. A removal that succeeds leaves select mode and reloads from page 0. A
 * loading flag allows one list request at a time, and destroy cancels every request still running.
 */
package com.garlanex.app.collection.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.collect.model.TemplateCollectResult;
import com.garlanex.app.collection.mvp.view.CollectionView;
import com.garlanex.app.model.homepage.store.CollectionTemplateResult;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.collection.ui.CollectionListFragment;
import com.garlanex.app.store.ui.adapter.MemberAdapter;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.store.data.search.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Loads one category page of the user's collected templates (pages counted from 0, as the
 * collect_list answer does) and removes the selected ones from the collection.
 */
public class CollectionPresenter {
    /**
     * Items asked for per page. A page that comes back with fewer than this is taken as the last
     * one.
     */
    static final int PAGE_SIZE = 24;
    /**
     * Form key of the removal request; its value is the template ids joined by commas.
     */
    static final String KEY_TEMPLATE_IDS = "template_ids";

    private final Activity activity;
    private final HttpApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Shared with the adapter, which adds and removes the tapped templates. */
    private final List<TemplateModel> selected = new ArrayList<>();
    private CollectionView view;
    /**
     * Set by setAdapter; until then deleteSelected does nothing.
     */
    private MemberAdapter adapter;
    /**
     * Category ids sent with every list request; empty until initArguments reads them.
     */
    private String type = "";
    /**
     * Last page that loaded, counted from 0. A failed load leaves it unchanged.
     */
    private int page;
    /**
     * True while a list request runs. A second loadData meanwhile only stops the refresh
     * indicator, so no page is asked for twice or out of order.
     */
    private boolean loading;

    public CollectionPresenter(Activity activity, HttpApi api) {
        this.activity = activity;
        this.api = api;
    }

    public void attachView(CollectionView view) {
        this.view = view;
    }

    /** The page's category ids (CollectionListFragment.TYPE_ARG) and its category for the empty text. */
    public void initArguments(Bundle arguments) {
        // With null arguments nothing is set, not even the empty text.
        if (arguments == null) {
            return;
        }
        type = arguments.getString(CollectionListFragment.TYPE_ARG, "");
        Category category = arguments.getParcelable(CollectionListFragment.CATEGORY_ARG);
        // A missing category gives an empty name inside the empty-page text.
        String name = category == null ? "" : category.getName();
        view.showEmptyTips(activity.getString(R.string.appstore2_collection_empty, name),
                activity.getString(R.string.appstore2_go_store));
    }

    public void setAdapter(MemberAdapter adapter) {
        this.adapter = adapter;
        // The adapter receives this presenter's own list, so its taps change the same list
        // deleteSelected reads.
        adapter.setSelectedModels(selected);
    }

    /** refresh: the first page again (pull to refresh, start, after a removal); else the next page. */
    public void loadData(final boolean refresh) {
        if (loading) {
            view.stopRefreshing();
            return;
        }
        loading = true;
        // Refresh asks for page 0, otherwise for page + 1. For example, after pages 0 and 1 have
        // loaded, the next request is for page 2.
        final int target = refresh ? 0 : page + 1;
        api.getUserCollectionTemplateList(new HttpApi.GetUserCollectionTemplateListParam(
                String.valueOf(target), String.valueOf(PAGE_SIZE), type))
                .compose(new HttpResultTransformer<CollectionTemplateResult>())
                .compose(RxSchedulers.<CollectionTemplateResult>applySchedulers())
                .subscribe(new HttpObserver<CollectionTemplateResult>() {
                    @Override
                    public void subscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void next(CollectionTemplateResult result) {
                        loading = false;
                        // page moves only on success, so a failed next page asks for the same page
                        // again.
                        page = target;
                        // A null list counts as empty: a refresh then shows the empty view, and
                        // loading more ends.
                        List<TemplateModel> items = result.getTemplateModels() == null
                                ? Collections.<TemplateModel>emptyList() : result.getTemplateModels();
                        view.stopRefreshing();
                        view.showLoadComplete();
                        if (refresh) {
                            if (items.isEmpty()) {
                                view.showEmptyView();
                            } else {
                                view.hideEmptyView();
                            }
                            view.setTemplates(items);
                        } else {
                            view.appendTemplates(items);
                        }
                        // 24 items may mean more pages follow, while 10 items ends loading more. A
                        // last page of exactly 24 keeps loading on, and the next, shorter answer
                        // then ends it.
                        if (items.size() < PAGE_SIZE) {
                            view.endLoadingMore();
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        loading = false;
                        view.stopRefreshing();
                        // A failed refresh keeps the list already shown; only a failed next page
                        // shows the load-more error.
                        if (!refresh) {
                            view.showLoadMoreError();
                        }
                    }
                });
    }

    public void setSelectMode(boolean selectMode) {
        view.updateSelectMode(selectMode);
        if (!selectMode) {
            view.hideDeleteLayout();
        }
    }

    /** Removes the selected templates from the collection, then leaves select mode and reloads. */
    public void deleteSelected() {
        // Nothing is sent before an adapter is set or while nothing is selected.
        if (adapter == null || selected.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (TemplateModel model : selected) {
            ids.add(model.getTemplateId());
        }
        Map<String, String> params = new HashMap<>();
        // For example, selected templates with ids a, b and c send template_ids=a,b,c.
        params.put(KEY_TEMPLATE_IDS, TextUtils.join(",", ids));
        view.showDialog(null);
        api.deleteCollectedTemplates(UserManager.getInstance().getUid(), params)
                .compose(new ResponseTransformer2<TemplateCollectResult>())
                .compose(RxSchedulers.<BaseDataModel<TemplateCollectResult>>applySchedulers())
                .subscribe(new HttpObserver<BaseDataModel<TemplateCollectResult>>() {
                    @Override
                    public void subscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void next(BaseDataModel<TemplateCollectResult> result) {
                        view.hideDialog();
                        ToastUtil.show(activity.getString(R.string.text_delete_success));
                        // Leaves select mode and hides the delete bar, then reloads page 0 so the
                        // list and the page count match the kept templates.
                        setSelectMode(false);
                        view.exitSelectMode();
                        loadData(true);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        view.hideDialog();
                        // On failure the selection and select mode stay as they were, so the user
                        // can try again.
                        ToastUtil.show(activity.getString(R.string.maka_delete_fail));
                    }
                });
    }

    /** The empty page's button: the template store on the home screen. */
    public void jumpToStore() {
        // Opens the home screen, which holds the template store, and closes this one.
        new JumpUtil().openHome(activity);
        activity.finish();
    }

    public void destroy() {
        // Cancels the list and removal requests still running; their callbacks then no longer
        // reach the view.
        disposables.clear();
    }
}
