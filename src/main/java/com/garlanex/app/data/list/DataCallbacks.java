package com.garlanex.app.data.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A paged list request: its url, its query parameters (with "pageNumber" and "perPage") and the
 * callback that hears each page. Subclasses send the request in loadData (first page) and
 * loadMoreData (next page); cancel stops the running call and drops the callback, so a late
 * answer is not delivered.
 */
public abstract class DataCallbacks<T> {

    public static final String KEY_PAGE_NUMBER = "pageNumber";
    public static final String KEY_PER_PAGE = "perPage";

    protected Call call;
    private ListCallback<T> callback;
    private String url;
    private final Map<String, String> params = new HashMap<>();

    public DataCallbacks(ListCallback<T> callback) {
        this.callback = callback;
        setPageNumber(0);
        setPerPage(20);
    }

    public abstract void loadData();

    public abstract void loadMoreData();

    public ListCallback<T> getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public int getPageNumber() {
        try {
            return Integer.parseInt(params.get(KEY_PAGE_NUMBER));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setPageNumber(int pageNumber) {
        params.put(KEY_PAGE_NUMBER, String.valueOf(pageNumber));
    }

    public void setPerPage(int perPage) {
        params.put(KEY_PER_PAGE, String.valueOf(perPage));
    }

    public void cancel() {
        callback = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /** Hears the pages of a list: the first page (after loadData) and each further page. */
    public interface ListCallback<T> {
        void onDataLoaded(List<T> list);

        void onMoreDataLoaded(List<T> list);
    }
}
