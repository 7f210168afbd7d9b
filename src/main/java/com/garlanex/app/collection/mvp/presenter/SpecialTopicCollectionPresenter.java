/*
 * Presenter for the collected special topics page; attachView must come before any other call that
 * reaches the view. loadData turns each answer into list, empty-state and load-more calls on the
 * view, and the loading flag keeps it to one page request at a time. The selected list is handed
 * to the adapter, and deleteSelected reads the ids from that same list. A successful delete leaves
 * select mode and reloads from the first page, and destroy cancels any request still running.
 */
package com.garlanex.app.collection.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.collection.mvp.view.SpecialTopicCollectionView;
import com.garlanex.app.model.homepage.store.SpecialTopic;
import com.garlanex.app.model.homepage.store.SpecialTopicsModel;
import com.garlanex.app.store.ui.adapter.SpecialTopicsAdapter;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Loads the user's collected special topics page by page (pages counted from 1, as the answer's
 * pagination does) and removes the selected ones from the collection.
 */
public class SpecialTopicCollectionPresenter {
    /**
     * Sent as the page size; also the last-page test when the answer has no pagination, so 10
     * topics (fewer than 24) ends the list.
     */
    static final int PAGE_SIZE = 24;

    private final Activity activity;
    private final HttpApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Shared with the adapter, which adds and removes the tapped topics. */
    private final List<SpecialTopic> selected = new ArrayList<>();
    private SpecialTopicCollectionView view;
    private SpecialTopicsAdapter adapter;
    /**
     * Last page loaded successfully; 0 before any, so the first load-more asks for page 1.
     */
    private int page;
    /**
     * True while a page request is running; cleared only when that request succeeds or fails.
     */
    private boolean loading;

    public SpecialTopicCollectionPresenter(Activity activity, HttpApi api) {
        this.activity = activity;
        this.api = api;
    }

    public void attachView(SpecialTopicCollectionView view) {
        this.view = view;
    }

    /** Sets the empty page's texts. */
    public void prepare() {
        view.showEmptyText(activity.getString(R.string.appstore2_collection_empty_topics),
                activity.getString(R.string.appstore2_go_store));
    }

    public void setAdapter(SpecialTopicsAdapter adapter) {
        this.adapter = adapter;
        // The adapter gets this list itself, not a copy, so its taps change the list
        // deleteSelected reads.
        adapter.setSelectedTopics(selected);
    }

    public void loadData(final boolean refresh) {
        // A second request while one is running is dropped; only the refresh indicator is stopped,
        // so page can't advance twice.
        if (loading) {
            view.stopRefreshing();
            return;
        }
        loading = true;
        // After page 2 has loaded, a load-more asks for page 3; a refresh always asks for page 1.
        final int target = refresh ? 1 : page + 1;
        api.getSpecialTopics(String.valueOf(target), String.valueOf(PAGE_SIZE))
                .compose(RxSchedulers.<BaseDataModelV5<SpecialTopicsModel>>applySchedulers())
                .subscribe(new HttpObserver<BaseDataModelV5<SpecialTopicsModel>>() {
                    @Override
                    public void subscribe(Disposable d) {
                        // Kept so destroy can cancel the request.
                        disposables.add(d);
                    }

                    @Override
                    public void next(BaseDataModelV5<SpecialTopicsModel> result) {
                        // A failed answer is passed to error, which resets loading, so it isn't
                        // reset here first.
                        if (result.getSuccess() != 1 || result.getData() == null) {
                            error(new IllegalStateException(result.getMessage()));
                            return;
                        }
                        loading = false;
                        // Page advances only on success, so a failed load-more asks for the same
                        // page again.
                        page = target;
                        SpecialTopicsModel model = result.getData();
                        List<SpecialTopic> topics = model.getTopics() == null
                                ? Collections.<SpecialTopic>emptyList() : model.getTopics();
                        view.stopRefreshing();
                        view.onLoadComplete();
                        if (refresh) {
                            if (topics.isEmpty()) {
                                view.showEmptyView();
                            } else {
                                view.hideEmptyView();
                            }
                            view.setTopics(topics);
                        } else {
                            view.appendTopics(topics);
                        }
                        // With pagination totalPage 3, loading page 3 ends the list; the fallback
                        // uses the size test instead.
                        boolean lastPage = model.getPagination() != null
                                ? target >= model.getPagination().getTotalPage() : topics.size() < PAGE_SIZE;
                        if (lastPage) {
                            view.hideLoadMore();
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        loading = false;
                        view.stopRefreshing();
                        // A failed load-more brings the load-more footer back; a failed refresh
                        // leaves the list as it was.
                        if (!refresh) {
                            view.showLoadMore();
                        }
                    }
                });
    }

    /** The activity's edit button: select mode on or off. */
    public void setLoadingEnabled(boolean enabled) {
        view.setEditMode(enabled);
        if (!enabled) {
            view.resetSelectionState();
        }
    }

    /** Removes the selected topics from the collection, then leaves select mode and reloads. */
    public void deleteSelected() {
        // With no adapter or nothing selected, no request is sent.
        if (adapter == null || selected.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (SpecialTopic topic : selected) {
            ids.add(topic.getTopicId());
        }
        view.showDialog(null);
        // The ids are joined with commas, so two topics become "12,40".
        api.deleteActivityCollection(TextUtils.join(",", ids))
                .compose(RxSchedulers.<BaseDataModelV5<Object>>applySchedulers())
                .subscribe(new HttpObserver<BaseDataModelV5<Object>>() {
                    @Override
                    public void subscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void next(BaseDataModelV5<Object> result) {
                        // The dialog closes before the result is checked, so it closes on failure
                        // too.
                        view.hideDialog();
                        if (result.getSuccess() != 1) {
                            ToastUtil.show(activity.getString(R.string.maka_delete_fail));
                            return;
                        }
                        ToastUtil.show(activity.getString(R.string.text_delete_success));
                        // Leaving select mode also resets the selection state, and the refresh
                        // then reloads from page 1.
                        setLoadingEnabled(false);
                        view.notifyFinished();
                        loadData(true);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        view.hideDialog();
                        ToastUtil.show(activity.getString(R.string.maka_delete_fail));
                    }
                });
    }

    /** The empty page's button: the template store on the home screen. */
    public void jumpToStore() {
        new JumpUtil().openHome(activity);
        // The collection screen closes once home is opened.
        activity.finish();
    }

    public void destroy() {
        // clear disposes the pending requests and leaves the container usable for later ones.
        disposables.clear();
    }
}
