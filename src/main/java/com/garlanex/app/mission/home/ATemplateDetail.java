/*
 * Fetches the detail record of one template. The id goes both onto the URL path and into a
 * parameter map, and the URL returned by OkHttpUtil.addPrivateGet is requested. The response is
 * parsed into a TemplateDetailResult, which holds the template and the user's balance, and that
 * result is handed to the callback.
 */
package com.garlanex.app.mission.home;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板详细信息加载
 */
public class ATemplateDetail {
    private static final String KEY_TEMPLATE_ID = "templateId";
    private GetTemplateDetailCallback mCallback;
    /**
     * The same map is kept for the life of the object; each call overwrites the "templateId"
     * entry, so the map holds one key however many times getTemplateDetail runs.
     */
    private Map<String, String> mParam;
    private Type mTypeToken;

    public ATemplateDetail(GetTemplateDetailCallback callback) {
        mCallback = callback;
        mParam = new HashMap<>();
        mTypeToken = new TypeToken<BaseDataModel<TemplateDetailResult>>() {
        }.getType();
    }

    /**
     * 获取模板详细数据。
     *
     * @param templateId
     */

    public void getTemplateDetail(String templateId) {
        mParam.put(KEY_TEMPLATE_ID, templateId);
        String url = HttpUrl.TEMPLATE_DETAIL + templateId;
        url = OkHttpUtil.addPrivateGet(url, mParam);
        OkHttpUtil.getInstance().getData(mTypeToken, url
                , new OkHttpCallback<TemplateDetailResult>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<TemplateDetailResult> baseDataModel) {
                        // Only a null wrapper counts as failure; whatever getData() returns, null
                        // included, is passed on as a success.
                        if (baseDataModel != null) {
                            mCallback.onGetTemplateDetailSuccess(baseDataModel.getData());
                        } else {
                            mCallback.onGetTemplateDetailError();
                        }
                    }
                });
    }

    public interface GetTemplateDetailCallback {
        void onGetTemplateDetailSuccess(TemplateDetailResult templateDetailResult);

        void onGetTemplateDetailError();
    }

    public static class TemplateDetailResult {
        @SerializedName("template_details")
        private TemplateModel mTemplateDetail;
        @SerializedName("user_detail")
        private UserDetail mUserDetail;

        public TemplateModel getmTemplateDetail() {
            return mTemplateDetail;
        }

        public void setmTemplateDetail(TemplateModel mTemplateDetail) {
            this.mTemplateDetail = mTemplateDetail;
        }

        public UserDetail getmUserDetail() {
            return mUserDetail;
        }

        public void setmUserDetail(UserDetail mUserDetail) {
            this.mUserDetail = mUserDetail;
        }
    }

    /**
     * Holds the "acountBalance" value from the response, which Gson reads into a float.
     */
    public static class UserDetail {
        @SerializedName("acountBalance")
        private float mBalance;

        public float getmBalance() {
            return mBalance;
        }

        public void setmBalance(float mBalance) {
            this.mBalance = mBalance;
        }
    }
}
