/*
 * Loads pages of rentable templates for the current user and marks each one as leasable. The
 * constructor fixes the URL and the "type" parameter. loadData resets to page zero and
 * loadMoreData moves up one page; both call requestData, which sends the request and routes the
 * list to the first-page or next-page callback. The latest call is kept so that cancel can abort
 * it.
 */
package com.garlanex.app.store.mission;

import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.data.list.DataCallbacks;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**
 * Function: 获取循环租用的模板数据
 */
public class MemberRentMission extends DataCallbacks<TemplateModel> {

    private static final String TAG = "MemberRentMission";

    public MemberRentMission(String type, ListCallback<TemplateModel> callback) {
        super(callback);
        setUrl(String.format(HttpConfig.MEMBER_RENT_URL, UserManager.getInstance().getUserId()));
        getParams().put("type",type);
    }

    private Type dataType = new TypeToken<BaseDataModel<List<TemplateModel>>>() {}.getType();

    private void requestData(final boolean loadMore) {
        // The query string is rebuilt from getParams on every request, so changes to the params
        // take effect on the next load.
        String url = HttpManager.buildUrl(getUrl(), getParams());
        call = HttpManager.getInstance().request(dataType, url, new DataLoadCallback<List<TemplateModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<TemplateModel>> data) {
                ListCallback<TemplateModel> callback = getCallback();
                // Once the callback is gone, for example after cancel, the reply is dropped.
                if (callback == null) {
                    return;
                }

                // On a failed load the callback gets null and the page number goes back one step.
                // For example, a failed loadMore that moved from page 1 to page 2 returns to 1, so
                // the next loadMore asks for page 2 again; page 0 is not lowered.
                if (data == null) {
                    if (loadMore) {
                        callback.onMoreDataLoaded(null);
                    } else {
                        callback.onDataLoaded(null);
                    }
                    int pageNumber = getPageNumber();
                    if (pageNumber > 0) {
                        setPageNumber(pageNumber - 1);
                    }
                } else {
                    List<TemplateModel> list = data.getData();
                    if (list != null) {
                        for (TemplateModel model : list) {
                            // Every returned template has enable_lease set to true before any
                            // callback sees the list.
                            model.setEnable_lease(true);
                        }
                    }
                    if (loadMore) {
                        callback.onMoreDataLoaded(list);
                    } else {
                        callback.onDataLoaded(list);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // With no login, loadData returns without any callback; loadMoreData has no such check.
        if (!DefaultUserRepo.getInstance().isLogin()) {
            return;
        }

        setPageNumber(0);
        requestData(false);
    }

    @Override
    public void loadMoreData() {
        setPageNumber(getPageNumber() + 1);
        requestData(true);
    }

    private Call call;

    @Override
    public void cancel() {
        super.cancel();
        // call refers only to the most recent request, so only that one is cancelled here.
        if (call != null) {
            call.cancel();
        }
    }
}
