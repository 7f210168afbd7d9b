/*
 * Requests the industry and function labels in one call, stores both lists locally through the
 * label model, and then passes them to the callback given at construction. A null response goes to
 * getLabelError. So does any exception raised while reading the lists or saving them, including
 * one thrown when the response has no data object. Saving happens before the callback runs, so the
 * receiver sees labels that are already stored.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.ILabelModelImle;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取所有标签
 */
public class AAllLabel {

    /**
     * 请求结果回调
     */
    public interface AllLabelCallback {
        /**
         * 获取数据成功
         *
         * @param industryLabels 行业
         * @param functionLabels 功能
         */
        public void getLabelSuccess(List<LabelModel> industryLabels, List<LabelModel> functionLabels);

        /**
         * 获取数据失败
         */
        public void getLabelError();
    }

    /**
     * The callback is set once in the constructor; the label model is created there and again on
     * demand if it is null.
     */
    private AllLabelCallback mCallback;
    private ILabelModelImle mILabelModel;

    public AAllLabel(AllLabelCallback callBack) {
        mCallback = callBack;
        mILabelModel = new ILabelModelImle();
    }

    /**
     * 获取行业、功能标签
     */
    public void getAllLabel() {
        Type type = new TypeToken<BaseDataModel<GetLableResult>>() {
        }.getType();
        OkHttpUtil.getInstance().getData(type, HttpUrl.LABEL_MODEL, new OkHttpCallback<GetLableResult>() {
            @Override
            public void onLoadSuccess(BaseDataModel<GetLableResult> baseDataModel) {
                if (baseDataModel == null) {
                    mCallback.getLabelError();
                    return;
                }
                try {
                    // If getData() returns null this line throws, and the catch below turns that
                    // into getLabelError.
                    List<LabelModel> functionLabels = baseDataModel.getData().getFunctionLabels();
                    List<LabelModel> industryLabels = baseDataModel.getData().getIndustryLabels();
                    // Recreated when null, so the save calls below always have a target.
                    if (mILabelModel == null) {
                        mILabelModel = new ILabelModelImle();
                    }
                    //查询数据成功存入本地
                    mILabelModel.saveFunctionLabels(functionLabels);
                    // Industry labels are saved after function labels; an exception in either save
                    // skips the success callback.
                    mILabelModel.saveIndustryLabels(industryLabels);
                    //将数据抛出
                    if (mCallback != null) {
                        // Industry labels come first in the callback, the reverse of the order
                        // they were read above.
                        mCallback.getLabelSuccess(industryLabels, functionLabels);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.getLabelError();
                    }
                }
            }
        });
    }
}
