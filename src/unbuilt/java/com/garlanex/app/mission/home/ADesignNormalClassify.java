/*
 * Fetches the common category list from HttpUrl.DESIGN_COMMON_MODEL. A non-empty result is stored
 * through IDesignModel and then reported to an optional listener. A null or empty list is reported
 * as an error, and nothing is stored.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.CommonCategoryModel;
import com.garlanex.app.presenter.homepage.IDesignModel;
import com.garlanex.app.presenter.homepage.IDesignModelImle;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 设计主页 -- 常用分类数据的请求
 */

public class ADesignNormalClassify {

    /**
     * Storage target for a successful list.
     */
    private IDesignModel mIDesignModel = new IDesignModelImle();

    private GetClassifyCallback mGetClassifyCallback;

    /**
     * The listener may be set or replaced at any time; it is read when the response arrives and
     * may be null.
     */
    public void setGetClassifyCallback(GetClassifyCallback callback) {
        mGetClassifyCallback = callback;
    }

    /**
     * 从网络请求分类数据，成功后保存并回调
     */
    public void getClassifyData() {

        Type type = new TypeToken<BaseListDataModel<CommonCategoryModel>>() {
        }.getType();


        OkHttpUtil.getInstance().getListData(type, HttpUrl.DESIGN_COMMON_MODEL, new OkHttpListCallBack<CommonCategoryModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<CommonCategoryModel> result) {

                // An empty list counts as a failure, the same as a missing one.
                if (result != null && result.getData() != null && result.getData().size() > 0) {

                    // Saving happens even when no listener is set.
                    mIDesignModel.saveCommonCategoryModelList(result.getData());

                    // 返回数据
                    if (mGetClassifyCallback != null) {
                        mGetClassifyCallback.getClassifySuccess(result.getData());
                    }
                } else {
                    // 网络请求的数据返回为空，回调错误
                    if (mGetClassifyCallback != null) {
                        mGetClassifyCallback.getClassifyError();
                    }
                }
            }
        });

    }


    /**
     * Listener for the result of getClassifyData.
     */
    public interface GetClassifyCallback {
        void getClassifySuccess(List<CommonCategoryModel> commonCategoryModels);

        void getClassifyError();
    }
}
