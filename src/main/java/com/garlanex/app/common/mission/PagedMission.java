package com.garlanex.app.common.mission;

import com.garlanex.app.util.model.BaseListDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list loaded page by page (page 0 first). A subclass sends the request for a page in loadPage
 * and hands the answer to handleResult; the callback then gets the page's items with the page
 * number and the count of items loaded so far, or a failure with its code. A page that arrives moves
 * getCurrentPage on; cancel drops the answers still under way.
 */
public abstract class PagedMission<T> {
    public static final int DEFAULT_PAGE_SIZE = 20;

    public interface Callback<T> {
        void onDataLoaded(List<T> data, int page, int total);

        void onLoadFailed(String msg, int code);
    }

    private final Map<String, String> params = new HashMap<>();
    private Callback<T> callback;
    private int currentPage = -1;
    private int loadingPage;
    private int total;

    /** Parameters that every page request carries; a subclass fills them. */
    protected Map<String, String> getParams() {
        return params;
    }

    public int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /** The last page that arrived; -1 before the first. */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public void load(int page, Callback<T> callback) {
        this.callback = callback;
        this.loadingPage = page;
        loadPage(page);
    }

    /** Sends the request for the page; its answer goes to handleResult. */
    protected abstract void loadPage(int pageNumber);

    /** One page's answer, or null when the request failed. */
    protected void handleResult(BaseListDataModel.Result<T> result) {
        Callback<T> target = callback;
        if (result == null || result.getData() == null) {
            if (target != null) {
                target.onLoadFailed("load failed", BaseMission.CODE_FAILED);
            }
            return;
        }
        onPageLoaded(result.getData(), loadingPage);
    }

    /** Hands a page's items to the callback and moves the page on. */
    protected void onPageLoaded(List<T> items, int page) {
        currentPage = page;
        total = page == 0 ? items.size() : total + items.size();
        Callback<T> target = callback;
        if (target != null) {
            target.onDataLoaded(items, page, total);
        }
    }

    public void cancel() {
        callback = null;
    }
}
