/*
 * Loads template lists filtered by a LabelModel, with separate entry points for a first load, a
 * refresh and the next page, each reporting through its own StoreTemplateCallback method. Every
 * request first rebuilds the filter in mParam from the current label: a label without an alias
 * filters by category id, and one with an alias filters by tag. Each call cancels the previous
 * still-active call held in mCall before issuing a new one. When the filter is by category, the
 * sales figure on every returned template is cleared before the list is handed on.
 */
package com.garlanex.app.mission.home;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;
import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHomeStoreTemplate {

    private StoreTemplateCallback mStoreTemplateCallback;

    /**
     * Shared request parameters; pageNumber is a string counter that loadData and refreshData
     * reset to 0 and loadMoreData advances.
     */
    private Map<String, String> mParam;
    /**
     * This default is used unless the constructor receives a non-empty url.
     */
    private String URL = HttpUrl.TEMPLATE_LIST;// 基础URL

    private Type mType;

    /**
     * Holds the most recent request so that the next request can cancel it.
     */
    private Call mCall;

    public static final String KEY_TAGS = "tags";

    private LabelModel mLabelModel;


    public AHomeStoreTemplate(LabelModel labelModel, StoreTemplateCallback callback, String url) {
        mStoreTemplateCallback = callback;
        if (!TextUtils.isEmpty(url)) {
            URL = url;
        }
        mLabelModel = labelModel;
        mParam = new HashMap<>();
        mParam.put("pageNumber", "0");
        // perPage is set once, from getPageSize, giving 20 items per page.
        mParam.put("perPage", getPageSize() + "");
        mType = new TypeToken<BaseListDataModel<TemplateModel>>() {
        }.getType();
    }

    public void setLabelId(LabelModel labelModel) {
        // The new label takes effect on the next request, which rebuilds cateId or tags from it.
        mLabelModel = labelModel;
    }

    public void loadData(String order) {
        // With no label there is no filter to build, so nothing is requested and no callback
        // fires.
        if (mLabelModel == null) {
            return;
        }
        // The two filter keys exclude each other: the key left over from the other label kind is
        // removed, so a request never carries both cateId and tags.
        if (TextUtils.isEmpty(mLabelModel.getAlias())) {
            mParam.remove(KEY_TAGS);
            mParam.put("cateId", mLabelModel.getId());
        } else {
            mParam.remove("cateId");
            mParam.put(KEY_TAGS, mLabelModel.getAlias());
        }
        mParam.put("pageNumber", "0");

        String url = OkHttpUtil.addPrivateGet(URL,mParam);
        // Cancels a previous call that is still active, so that mCall always refers to the request
        // just issued.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }

        mCall = OkHttpUtil.getInstance().getListData(mType,url, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                if (result != null && result.getData() != null) {

                    // The alias is read from mLabelModel when the response arrives, so a
                    // setLabelId call made between request and response decides which branch runs.
                    if (TextUtils.isEmpty(mLabelModel.getAlias())) {
                        List<TemplateModel> list = result.getData();
                        for (int i = 0; i < list.size(); i++) {
                            TemplateModel model = list.get(i);
                            model.setShowSales(null);
                        }
                        mStoreTemplateCallback.onLoadData(result.getData());
                    } else {
                        mStoreTemplateCallback.onLoadData(result.getData());
                    }
                } else {
                    // A null result and a null list both reach the callback as null.
                    mStoreTemplateCallback.onLoadData(null);
                }
            }
        });
    }

    public void refreshData() {

        if (mLabelModel == null) {
            return;
        }
        if (TextUtils.isEmpty(mLabelModel.getAlias())) {
            mParam.remove(KEY_TAGS);
            mParam.put("cateId", mLabelModel.getId());
        } else {
            mParam.remove("cateId");
            mParam.put(KEY_TAGS, mLabelModel.getAlias());
        }
        mParam.put("pageNumber", "0");

        String url = OkHttpUtil.addPrivateGet(URL,mParam);
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        mCall = OkHttpUtil.getInstance().getListData(mType,url, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                if (result != null && result.getData() != null) {
                    // 按分类（无别名）加载时，清除销量显示
                    if (TextUtils.isEmpty(mLabelModel.getAlias())) {
                        List<TemplateModel> list = result.getData();
                        for (int i = 0; i < list.size(); i++) {
                            TemplateModel model = list.get(i);
                            model.setShowSales(null);
                        }
                        mStoreTemplateCallback.onRefreshData(result.getData());
                    } else {
                        mStoreTemplateCallback.onRefreshData(result.getData());
                    }
                } else {
                    mStoreTemplateCallback.onRefreshData(null);
                }
            }
        });
    }

    public void loadMoreData() {

        if (mLabelModel == null) {
            return;
        }
        if (TextUtils.isEmpty(mLabelModel.getAlias())) {
            mParam.remove(KEY_TAGS);
            mParam.put("cateId", mLabelModel.getId());
        } else {
            mParam.remove("cateId");
            mParam.put(KEY_TAGS, mLabelModel.getAlias());
        }
        // This needs a numeric pageNumber in the map, which the constructor guarantees.
        int currPage = Integer.parseInt(mParam.get("pageNumber"));
        mParam.put("pageNumber", (currPage + 1) + "");

        String url = OkHttpUtil.addPrivateGet(URL,mParam);
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        mCall = OkHttpUtil.getInstance().getListData(mType,url, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                if (result != null && result.getData() != null) {
                    if (TextUtils.isEmpty(mLabelModel.getAlias())) {
                        List<TemplateModel> list = result.getData();
                        for (int i = 0; i < list.size(); i++) {
                            TemplateModel model = list.get(i);
                            model.setShowSales(null);
                        }
                        mStoreTemplateCallback.onLoadMoreData(result.getData());
                    } else {
                        mStoreTemplateCallback.onLoadMoreData(result.getData());
                    }
                } else {
                    mStoreTemplateCallback.onLoadMoreData(null);
                    // Rolls the counter back so the next loadMoreData asks for the same page
                    // again; for example, page 2 advances to 3, that request comes back without
                    // data, and pageNumber returns to "2".
                    mParam.put("pageNumber", "" + currPage);
                }
            }
        });
    }

    public int getPageSize() {
        // Fixed page size, used for the perPage parameter.
        return 20;
    }

    /**
     * Each method receives either the loaded list or null when the response carried no data.
     */
    public interface StoreTemplateCallback {
        public void onRefreshData(List<TemplateModel> results);

        public void onLoadMoreData(List<TemplateModel> results);

        public void onLoadData(List<TemplateModel> results);
    }
}
