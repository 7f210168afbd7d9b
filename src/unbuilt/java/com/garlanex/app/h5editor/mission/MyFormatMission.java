/*
 * Loads the current user's templates in pages of 30, first from one user-specific list URL and
 * then, once that list gives a short page, from a second user-specific list. Items from the first
 * list are cached at the switch and merged with the second list's first answer into one delivery.
 * Results reach the list callback through onDataLoaded for a fresh load or onMoreDataLoaded for a
 * load-more, and null signals failure. loadTemplateById separately fetches one template's detail
 * and delivers it as a one-item list, and cancel stops whichever requests are stored.
 */
package com.garlanex.app.h5editor.mission;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.base.mission.DataCallbacks;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFormatMission extends DataCallbacks<FormatLibModel> {
    /**
     * This is the page size for both lists; a first-list result shorter than this triggers the
     * switch to the second list.
     */
    private static final int PAGE_SIZE = 30;
    private String enableLease;
    private String firstUrl;
    private Call fetchCall;
    /**
     * Holds first-list items until the second list answers; loadData starts it as an empty list,
     * and it becomes null once a merged result has been delivered.
     */
    private List<FormatLibModel> cachedList;
    private Type listType;
    private Call loadCall;
    private String secondUrl;
    private String templateId;

    /**
     * initUrls runs here, so both URLs are fixed with the user id read at construction time,
     * before any load.
     */
    public MyFormatMission(ListCallback<FormatLibModel> callback, String templateId,
                           String enableLease) {
        super(callback);
        this.templateId = templateId;
        this.enableLease = enableLease;
        initUrls();
    }

    @Override
    public void cancel() {
        if (this.loadCall != null) {
            this.loadCall.cancel();
        }
        if (this.fetchCall != null) {
            this.fetchCall.cancel();
        }
    }

    @Override
    public void loadData() {
        // Every fresh load starts over on the first list at page 0 with a new cache, which undoes
        // a switch made by an earlier load.
        setUrl(this.firstUrl);
        setPageNumber(0);
        setPerPage(PAGE_SIZE);
        this.cachedList = new ArrayList<>();
        loadPage(false);
    }

    @Override
    public void loadMoreData() {
        // The page advances on whichever URL is current, so after the switch, later pages come
        // from the second list.
        setPageNumber(getPageNumber() + 1);
        setPerPage(PAGE_SIZE);
        loadPage(true);
    }

    private void rewindPage() {
        // After the switch, a failed first request on the second list turns page 0 into -1, and
        // the next load-more asks for page 0 again.
        setPageNumber(getPageNumber() - 1);
    }

    private void initUrls() {
        this.firstUrl = ApiUrl.formatUrl(HttpConfig.MY_FORMAT_URL, new Object[]{
                UserManager.getInstance().getUserId()});
        this.secondUrl = ApiUrl.formatUrl(HttpConfig.LEASED_FORMAT_URL, new Object[]{
                UserManager.getInstance().getUserId()});
        this.listType = new TypeToken<BaseDataModel<List<FormatLibModel>>>() {
        }.getType();
        setPerPage(PAGE_SIZE);
    }

    public void loadTemplateById() {
        // Without a template id, nothing is requested and the callback is never called.
        if (TextUtils.isEmpty(this.templateId)) {
            return;
        }
        // The id is appended directly to the detail URL.
        String templateUrl = HttpConfig.TEMPLATE_DETAIL_URL + this.templateId;
        this.fetchCall = HttpManager.getInstance()
                .getString(templateUrl, new StringLoadCallback() {
                    @Override
                    public void onLoadSuccess(String templateJson) {
                        try {
                            JSONObject jsonObject = new JSONObject(templateJson);
                            // Any code other than 200 ends here with no callback, while a parse
                            // error reports null.
                            if (jsonObject.getInt("code") == 200) {
                                String version;
                                JSONObject formatObject = jsonObject.getJSONObject("data");
                                version = formatObject.getString("version");
                                // templateJson is reused to hold the pdata object as a string,
                                // which becomes the model's pdata.
                                templateJson = formatObject.getJSONObject("pdata").toString();
                                JSONArray jsonArray = formatObject.getJSONArray("imgUrls");
                                List<String> captures = GsonProvider.getGson()
                                        .fromJson(jsonArray.toString(),
                                                new TypeToken<List<String>>() {
                                                }.getType());
                                FormatLibModel formatLibModel = new FormatLibModel();
                                formatLibModel.setVersion(version);
                                formatLibModel.setTitle("当前模板");
                                formatLibModel.setId(MyFormatMission.this.templateId);
                                formatLibModel.setPData(templateJson);
                                formatLibModel.setCaptures(captures);
                                formatLibModel.setEnableLease(MyFormatMission.this.enableLease);
                                List<FormatLibModel> data = new ArrayList<>();
                                data.add(formatLibModel);
                                MyFormatMission.this.getCallback().onDataLoaded(data);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            MyFormatMission.this.getCallback().onDataLoaded(null);
                        }
                    }
                });
    }

    private void loadPage(final boolean isLoadMore) {
        // The URL and parameters are read at call time, so a URL switch made in dispatchResult
        // applies to the recursive call.
        String url = HttpManager.buildUrl(getUrl(), getParams());
        this.loadCall = HttpManager.getInstance().getData(this.listType, url,
                new DataLoadCallback<List<FormatLibModel>>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<List<FormatLibModel>> dataModel) {
                        if (dataModel != null) {
                            List<FormatLibModel> formatList = dataModel.getData();
                            if (formatList != null) {
                                // items from the second source are always leasable
                                if (MyFormatMission.this.secondUrl
                                        .equals(MyFormatMission.this.getUrl())) {
                                    for (FormatLibModel formatLibModel : formatList) {
                                        formatLibModel.setEnableLease("1");
                                    }
                                }
                                MyFormatMission.this.dispatchResult(formatList, isLoadMore);
                                return;
                            }
                            // Null data is passed on as null, unless items from the first source
                            // are cached, and the page steps back so that the next load-more asks
                            // for the same page again.
                            if (MyFormatMission.this.cachedList != null
                                    && MyFormatMission.this.secondUrl
                                    .equals(MyFormatMission.this.getUrl())) {
                                // On the second list with the cache set, dispatchResult gets an
                                // empty list and so delivers the cached first-list items and
                                // clears the cache.
                                MyFormatMission.this.dispatchResult(
                                        new ArrayList<FormatLibModel>(), isLoadMore);
                            } else {
                                MyFormatMission.this.deliverResult(null, isLoadMore);
                            }
                            MyFormatMission.this.rewindPage();
                            return;
                        }
                        // A null response model counts as a failure: null is delivered and the
                        // page steps back.
                        MyFormatMission.this.deliverResult(null, isLoadMore);
                        MyFormatMission.this.rewindPage();
                    }
                });
    }

    // When the first source runs short of a full page, fill up from the second source.
    private void dispatchResult(List<FormatLibModel> formatList, boolean isLoadMore) {
        int itemCount = formatList.size();
        // A full page is delivered as it is, unless items from the first source are cached, and
        // later pages keep using the same URL.
        if (itemCount >= PAGE_SIZE && (this.cachedList == null || this.cachedList.isEmpty())) {
            deliverResult(formatList, isLoadMore);
        } else if (this.firstUrl.equals(getUrl())) {
            setUrl(this.secondUrl);
            setPerPage(PAGE_SIZE);
            setPageNumber(0);
            this.cachedList.addAll(formatList);
            loadPage(isLoadMore);
        } else if (this.cachedList != null) {
            this.cachedList.addAll(formatList);
            // A copy is delivered because the cache is cleared and dropped immediately afterwards.
            deliverResult(new ArrayList(this.cachedList), isLoadMore);
            this.cachedList.clear();
            this.cachedList = null;
        } else {
            // This branch is reached once the cache is null, such as for later short pages from
            // the second list.
            deliverResult(formatList, isLoadMore);
        }
    }

    private void deliverResult(List<FormatLibModel> data, boolean isLoadMore) {
        // isLoadMore selects the callback method, so a result gathered across both lists still
        // arrives where the starting call expects it.
        if (isLoadMore) {
            getCallback().onMoreDataLoaded(data);
        } else {
            getCallback().onDataLoaded(data);
        }
    }
}
