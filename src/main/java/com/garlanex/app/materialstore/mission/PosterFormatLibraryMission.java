/*
 * Loads poster templates page by page. The constructor puts per_page into the shared params map
 * once. Each loadPage call overwrites page_number, builds the URL from the whole map and sends a
 * request whose result goes to PagedMission's handleResult. The latest Call is kept so cancel can
 * abort it after the base cancellation.
 */
package com.garlanex.app.materialstore.mission;

import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.ListResultCallback;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;

import okhttp3.Call;

public class PosterFormatLibraryMission extends PagedMission<TemplateModel> {

    private Type listType =  new TypeToken<BaseListDataModel<TemplateModel>>() {}.getType();
    /**
     * Holds only the most recent request; a new loadPage replaces it without cancelling the
     * earlier call.
     */
    private Call pageCall;

    public PosterFormatLibraryMission() {
        getParams().put("per_page", "" + getPageSize());
    }

    @Override
    public void cancel() {
        super.cancel();
        if (pageCall != null) {
            pageCall.cancel();
        }
    }

    @Override
    protected void loadPage(int pageNumber) {
        String url = String.format(HttpConfig.POSTER_FORMAT_LIBRARY_URL);
        // Replaces the previous page's value, so the map carries exactly one page_number, e.g. "3"
        // after loadPage(3).
        getParams().put("page_number", pageNumber + "");
        url = HttpManager.buildUrl(url, getParams());
        pageCall = HttpManager.getInstance().request(listType, url, new ListResultCallback<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                PosterFormatLibraryMission.this.handleResult(result);
            }
        });
    }

}
