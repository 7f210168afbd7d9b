/*
 * Queries the state of one template. The id is appended to the URL and put into a parameter map,
 * and the URL processed by addPrivateGet is requested. The response is parsed as
 * BaseDataModel<TemplateState>, and its data is given to the callback.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateState;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ATemplateState {
    private TemplateCallback mCallback;
    /**
     * The map is reused across calls; its "templateId" entry is replaced on each query.
     */
    private HashMap<String, String> mParam;
    private Type mTypeToken;

    public ATemplateState(TemplateCallback callback) {
        mCallback = callback;
        mParam = new HashMap<>();
        mTypeToken = new TypeToken<BaseDataModel<TemplateState>>() {
        }.getType();
    }

    /**
     * 查询模板的状态。
     *
     * @param templateId ：模板的ID值。
     */
    public void getTemplateState(String templateId) {
        String url = HttpUrl.TEMPLATE_STATE + templateId;
        mParam.put("templateId", templateId);
        url = OkHttpUtil.addPrivateGet(url, mParam);
        OkHttpUtil.getInstance().getData(mTypeToken, url, new OkHttpCallback<TemplateState>() {

            @Override
            public void onLoadSuccess(BaseDataModel<TemplateState> baseDataModel) {
                // A null wrapper is reported as an error; otherwise getData() is passed through
                // unchanged, even if it is null.
                if (baseDataModel != null) {
                    mCallback.onGetStateSuccess(baseDataModel.getData());
                } else {
                    mCallback.onGetStateError();
                }
            }
        });
    }

    public interface TemplateCallback {
        void onGetStateSuccess(TemplateState templateState);

        void onGetStateError();
    }
}
