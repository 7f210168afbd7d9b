/*
 * Pages through the subject list at HttpUrl.SUBJECT_LIST, using the page number helpers of
 * AbsListMission and building each request from the parent's parameter map. loadData starts at
 * page 0 and loadMoreData moves one page on. Both pass the returned list, or null when it is
 * missing, to the SubjectListCallback given to the constructor.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.SubjectModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ASubjectList extends AbsListMission<SubjectModel> {

    private static final String URL = HttpUrl.SUBJECT_LIST;

    /**
     * Response envelope type for Gson, shared by both loads.
     */
    private Type mType = new TypeToken<BaseListDataModel<SubjectModel>>() {
    }.getType();

    public ASubjectList(SubjectListCallback callback) {
        // Only a SubjectListCallback is accepted here, and the casts in the response handlers
        // depend on that.
        super(callback);
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public void loadData() {
        setPageNumber(0);
        // The URL is built after the page reset, so the request asks for page 0.
        String getUrl = OkHttpUtil.addPrivateGet(URL,getParams());
        OkHttpUtil.getInstance().getListData(mType, getUrl, new OkHttpListCallBack<SubjectModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<SubjectModel> result) {
                SubjectListCallback callback = (SubjectListCallback) getCallback();
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onLoadData(result.getData());
                    } else {
                        callback.onLoadData(null);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        Map<String, String> mParam = getParams();
        int pageNumber = getPageNumber();
        // The page is advanced before the URL is built, so from page 0 this request asks for page
        // 1; the counter keeps the advanced value even when the response carries no data.
        setPageNumber(pageNumber+ 1);
        String getUrl = OkHttpUtil.addPrivateGet(URL, mParam);
        OkHttpUtil.getInstance().getListData(mType, getUrl, new OkHttpListCallBack<SubjectModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<SubjectModel> result) {
                SubjectListCallback callback = (SubjectListCallback) getCallback();
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onLoadMoreData(result.getData());
                    } else {
                        callback.onLoadMoreData(null);
                    }
                }
            }
        });
    }

    /**
     * Narrows the parent's Callback to SubjectModel lists, so a listener can implement both
     * methods with the concrete type.
     */
    public interface SubjectListCallback extends Callback<SubjectModel> {
        @Override
        public void onLoadData(List<SubjectModel> subjectModels);

        @Override
        public void onLoadMoreData(List<SubjectModel> subjectModels);
    }
}
