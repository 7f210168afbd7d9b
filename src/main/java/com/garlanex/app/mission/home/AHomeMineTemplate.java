/*
 * Loads template lists page by page from the HttpUrl.MINE_TEMPLATE endpoint and hands each page to
 * a MineTemplateCallback. Refresh, LoadMore and LoadData all share mParam: Refresh and LoadData
 * set pageNumber to 0, LoadMore moves it forward, and getUrl turns the map into the request URL at
 * call time. LoadData differs from Refresh only when the returned list is empty, in which case it
 * switches to onLoadRecommend. loadCommend is a separate request that fetches only the recommended
 * list.
 */
package com.garlanex.app.mission.home;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHomeMineTemplate {
    /**
     * Gson needs the full generic type to deserialize the response envelope into a BaseDataModel
     * holding a Result, so it is captured through an anonymous TypeToken subclass.
     */
    private Type mType = new TypeToken<BaseDataModel<Result>>() {
    }.getType();

    /**
     * Query parameters reused by every request; pageNumber is stored as a string and parsed back
     * to an int when paging forward.
     */
    private Map<String, String> mParam;

    private MineTemplateCallback mMineTemplateCallback;

    public AHomeMineTemplate(MineTemplateCallback callback) {
        mMineTemplateCallback = callback;
        // Paging starts at page 0 with 20 items per page, and perPage is never changed afterwards.
        mParam = new HashMap<String, String>();
        mParam.put("pageNumber", "0");
        mParam.put("perPage", "20");
    }

    public void Refresh() {
        mParam.put("pageNumber", "0");
        OkHttpUtil.getInstance().getData(mType,getUrl(),new OkHttpCallback<Result>() {
            @Override
            public void onLoadSuccess(BaseDataModel<Result> baseDataModel) {
                // onError fires only when the envelope itself is null; any non-null envelope is
                // passed on as a refresh.
                if (baseDataModel != null) {
                    Result result = baseDataModel.getData();
                    mMineTemplateCallback.onRefresh(result.mList);
                } else {
                    mMineTemplateCallback.onError();
                }
            }
        });

    }

    public void LoadMore() {
        // The page is advanced before the URL is built, so with pageNumber "0" this request asks
        // for page "1" and the next call asks for "2".
        int pageNumber = Integer.parseInt(mParam.get("pageNumber"));
        mParam.put("pageNumber", (pageNumber + 1) + "");
        OkHttpUtil.getInstance().getData(mType, getUrl(),new OkHttpCallback<Result>() {
            @Override
            public void onLoadSuccess(BaseDataModel<Result> baseDataModel) {
                if (baseDataModel != null) {
                    Result result = baseDataModel.getData();
                    mMineTemplateCallback.onLoadMore(result.mList);
                } else {
                    mMineTemplateCallback.onError();
                }
            }
        });
    }

    public void LoadData() {
        mParam.put("pageNumber", "0");
        OkHttpUtil.getInstance().getData(mType, getUrl(),new OkHttpCallback<Result>() {
            @Override
            public void onLoadSuccess(BaseDataModel<Result> baseDataModel) {
                if (baseDataModel != null) {
                    Result result = baseDataModel.getData();
                    // An empty first page is reported through onLoadRecommend, together with the
                    // recommended list from the same response, instead of through onRefresh.
                    if (result.mList.size() > 0) {
                        mMineTemplateCallback.onRefresh(result.mList);
                    } else {
                        mMineTemplateCallback.onLoadRecommend(result.mList, result.mRecommend);
                    }
                } else {
                    mMineTemplateCallback.onError();
                }
            }
        });
    }

    public void loadCommend() {

        Type type = new TypeToken<BaseListDataModel<TemplateModel>>() {
        }.getType();
        OkHttpUtil.getInstance().getListData(type, HttpUrl.RECOMMEND_TEMPLATE, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                if (result != null) {
                    // The own-list argument is null because this request returns only recommended
                    // templates; a null result produces no callback at all.
                    mMineTemplateCallback.onLoadRecommend(null, result.getData());
                }
            }
        });
    }

    private String getUrl() {
        // mParam is read at call time, so the page number must be set before the URL is built.
        return OkHttpUtil.addPrivateGet(HttpUrl.MINE_TEMPLATE,mParam);
    }


    /**
     * Gson maps the JSON field "dataList" to mList and "recom" to mRecommend.
     */
    public static class Result {
        @SerializedName("dataList")
        private List<TemplateModel> mList;
        @SerializedName("recom")
        private List<TemplateModel> mRecommend;
    }
}
