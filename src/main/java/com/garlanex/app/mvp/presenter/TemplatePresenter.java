/*
 * Pages the created-template list API into a TemplateView2. Every load goes through load, which
 * keeps one request alive at a time in disposable. The page, shown, total and loading fields carry
 * the paging state from one answer to the next call. loadMoreTemplates checks that state before it
 * asks for page + 1, and it does nothing until a first page has set total.
 */
package com.garlanex.app.mvp.presenter;

import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.store.model.CreatedTemplateModel;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the user's self-made templates of one category (type: a category id, or several joined by
 * commas, or "" for all) inside one folder, page by page from page 0, for a TemplateView2.
 */
public class TemplatePresenter {
    static final int PAGE_SIZE = 30;

    /** Shows a page of templates: append adds it to those shown, else it replaces them. */
    public interface TemplateView2 {
        void showTemplates(List<TemplateModel> templates, boolean append);
    }

    private final String type;
    private final String folder;
    private TemplateView2 view;
    private Disposable disposable;
    private int page;
    private int shown;
    private int total;
    private boolean loading;

    public TemplatePresenter(String type, String folder) {
        // Null type and folder are sent as "", so the request never carries null.
        this.type = type == null ? "" : type;
        this.folder = folder == null ? "" : folder;
    }

    public void setView(TemplateView2 view) {
        this.view = view;
    }

    public void loadTemplates() {
        load(0);
    }

    public void refreshTemplates() {
        load(0);
    }

    /** The next page, unless one is loading or all are shown. */
    public void loadMoreTemplates() {
        // Both counts start at 0, so this returns until a page has loaded.
        if (loading || shown >= total) {
            return;
        }
        load(page + 1);
    }

    private void load(final int target) {
        // Disposing the previous request keeps its answer from arriving after this one. That
        // request never resets loading, but this one does.
        if (disposable != null) {
            disposable.dispose();
        }
        loading = true;
        MakaApplicationLike.getHttpApi().getCreatedTemplateList(type, folder, String.valueOf(target), String.valueOf(PAGE_SIZE))
                .compose(new HttpResultTransformer<CreatedTemplateModel>())
                .compose(RxSchedulers.<CreatedTemplateModel>ioToMain())
                .subscribe(new HttpObserver<CreatedTemplateModel>() {
                    @Override
                    public void subscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void next(CreatedTemplateModel model) {
                        loading = false;
                        page = target;
                        List<TemplateModel> templates = model.getRes() == null
                                ? Collections.<TemplateModel>emptyList() : model.getRes();
                        // Page 0 restarts the count, and later pages add to it.
                        shown = target == 0 ? templates.size() : shown + templates.size();
                        // A short page ends the list: total = shown. After a full page, total is
                        // kept above shown so one more page is asked. For example, 30 items with
                        // resTotal 45 gives total 45; a later 15 gives shown 45 = total. A
                        // resTotal of 0 after 30 items gives total 31.
                        total = templates.size() < PAGE_SIZE ? shown : Math.max(model.getResTotal(), shown + 1);
                        if (view != null) {
                            view.showTemplates(templates, target > 0);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        // page and shown stay as they were, so the next loadMoreTemplates asks for
                        // the same page again.
                        super.error(e);
                        loading = false;
                    }
                });
    }
}
