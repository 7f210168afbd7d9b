/*
 * Posts a template id to the update-template URL and reports updateSuccess for any non-null
 * response, updateError for a null one.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 更新模板
 *
 */
public class AUpdateTemplate {

    private static final String KEY_TEMPLATE_ID = "templateId";
    private UpdateTemplateCallback mCallback;
    /**
     * Kept per instance and reused; each call overwrites the single templateId key, so the map
     * holds only the latest id.
     */
    private Map<String, String> mParam;

    public AUpdateTemplate(UpdateTemplateCallback updateTemplateCallback) {
        mCallback = updateTemplateCallback;
        mParam = new HashMap<>();
    }

    public void updateTemplate(String templateId) {
        mParam.put(KEY_TEMPLATE_ID, templateId);
        // mCallback is used without a null check, so the instance must be built with a non-null
        // callback before any update is started.
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.UPDATE_TEMPLATE, mParam, new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                if (baseDataModel != null) {
                    mCallback.updateSuccess();
                } else {
                    mCallback.updateError();
                }

            }
        });
    }

    public interface UpdateTemplateCallback {
        void updateSuccess();
        void updateError();
    }


}
