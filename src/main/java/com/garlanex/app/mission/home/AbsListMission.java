/*
 * Base class for paged list loaders. It holds a paging parameter map, a URL and a weakly held
 * callback. Subclasses implement loadData and loadMoreData and report their results through
 * onLoadData and onLoadMoreData.
 */
package com.garlanex.app.mission.home;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsListMission<T> {
    private WeakReference<Callback<T>> mCallback;
    private Map<String, String> mParam;
    private String mUrl;

    /**
     * The constructor calls overridable methods, so their overrides must not depend on subclass
     * fields, which are not yet set. Paging starts at page "0" with "20" items per page by
     * default.
     */
    public AbsListMission(Callback<T> callback) {
        mCallback = new WeakReference<>(callback);
        mParam = new HashMap<>();
        mParam.put(getPageNumberKey(), "0");
        mParam.put(getPerPageKey(), getPerPage() + "");
    }

    protected String getPageNumberKey() {
        return "pageNumber";
    }

    protected String getPerPageKey() {
        return "perPage";
    }

    public Callback<T> getCallback() {
        // Returns null once the callback has been garbage collected, so callers must check the
        // result before using it.
        return mCallback == null ? null : mCallback.get();
    }

    public abstract void loadData();

    public int getPerPage() {
        return 20;
    }

    public int getPageNumber() {
        int i = 0;
        // A missing value (null) or a non-numeric value makes parseInt throw
        // NumberFormatException, and the method then returns 0.
        try {
            i = Integer.parseInt(mParam.get(getPageNumberKey()));
        } catch (NumberFormatException e) {
        }
        return i;
    }

    public void setPageNumber(int i) {
        mParam.put(getPageNumberKey(), i + "");
    }

    public abstract void loadMoreData();

    /**
     * Returns the live map rather than a copy, so changes made by callers alter later requests.
     */
    public Map<String, String> getParams() {
        return mParam;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public interface TotalCallback {
        void getTotal(int total);
    }

    public interface Callback<T> {
        void onLoadData(List<T> mList);

        void onLoadMoreData(List<T> mList);
    }
}
