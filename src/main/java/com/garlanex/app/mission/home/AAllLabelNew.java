/*
 * Loads labels from the second label endpoint, whose data is a single list that is passed on as
 * the industry labels. Function labels are always delivered as a new empty list. A null response
 * or any exception while reading goes to getLabelError. A response whose data is null still counts
 * as success, with two empty lists.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.ILabelModelImle;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AAllLabelNew {

    /**
     * 请求结果回调
     */
    public interface AllLabelCallback {
        /**
         * 获取数据成功
         *
         * @param industryLabels 行业标签
         * @param functionLabels 功能标签
         */
        public void getLabelSuccess(List<LabelModel> industryLabels, List<LabelModel> functionLabels);

        /**
         * 获取数据失败
         */
        public void getLabelError();
    }

    /**
     * Both fields are set in the constructor; the label model is recreated on demand if it is
     * null.
     */
    private AllLabelCallback mCallback;
    private ILabelModelImle mILabelModel;

    public AAllLabelNew(AllLabelCallback callBack) {
        mCallback = callBack;
        mILabelModel = new ILabelModelImle();
    }

    /**
     * 获取行业标签
     */
    public void getAllLabel() {
        Type type = new TypeToken<BaseDataModel<List<LabelModel>>>() {
        }.getType();
        OkHttpUtil.getInstance().getData(type, HttpUrl.LABEL_MODEL_V2, new OkHttpCallback<List<LabelModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<LabelModel>> baseDataModel) {
                // Only a missing model is treated as failure here; the response code is not
                // checked.
                if (baseDataModel == null) {
                    mCallback.getLabelError();
                    return;
                }
                try {
                    // Always a fresh empty list, so each success hands the receiver its own
                    // mutable instance.
                    List<LabelModel> functionLabels = new ArrayList<>();
                    List<LabelModel> industryLabels = baseDataModel.getData();
                    // A null data list becomes an empty one, so the callback gets an empty result
                    // instead of an error.
                    if(industryLabels == null){
                        industryLabels = new ArrayList<>();
                    }
                    if (mILabelModel == null) {
                        mILabelModel = new ILabelModelImle();
                    }
                    //将数据抛出
                    if (mCallback != null) {
                        mCallback.getLabelSuccess(industryLabels, functionLabels);
                    }

                } catch (Exception e) {
                    // Any exception during handling is printed and then reported through
                    // getLabelError.
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.getLabelError();
                    }
                }
            }
        });
    }
}
