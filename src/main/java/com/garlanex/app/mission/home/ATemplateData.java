/*
 * Loads one template in two chained requests. It fetches the template record for an id, then
 * downloads the text at that record's JSON URL. It reads the "pdata" field from that text and
 * stores it on the same TemplateModel before passing the model to the callback. The outer
 * BaseDataModel is captured by the inner callback, so the second step always writes into the
 * object the first step returned.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 获取模板数据。
 */
public class ATemplateData {
    private GetTemplateDataCallback mCallback;
    /**
     * The Gson TypeToken keeps the generic argument, so the first response is parsed as a
     * BaseDataModel that wraps a TemplateModel.
     */
    private Type type = new TypeToken<BaseDataModel<TemplateModel>>() {
    }.getType();

    public ATemplateData(GetTemplateDataCallback callback) {
        mCallback = callback;
    }

    public void getTemplateBaseData(String templateId) {
        OkHttpUtil.getInstance().getData(type, HttpUrl.TEMPLATE_DATA_V4 + templateId, new OkHttpCallback<TemplateModel>() {

            @Override
            public void onLoadSuccess(final BaseDataModel<TemplateModel> baseDataModel) {
                // If getData() returns null, a NullPointerException is thrown here; it is caught
                // below and reported as getTemplateDataError.
                try {
                    OkHttpUtil.getInstance().getStringData(baseDataModel.getData().getJsonUrl(), new OkHttpStringCallBack() {
                        @Override
                        public void onLoadSuccess(String result) {
                            try {
                                String data = OkHttpUtil.getStringData(result);
                                // Malformed text makes the JSONObject constructor throw, which
                                // goes to the catch below; a missing "pdata" key does not throw,
                                // because optString is used.
                                JSONObject jsonObject = new JSONObject(data);
                                baseDataModel.getData().setPdata(jsonObject.optString("pdata"));
                                mCallback.getTemplateDataSuccess(baseDataModel.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                                mCallback.getTemplateDataError();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.getTemplateDataError();
                }
            }
        });
    }

    public interface GetTemplateDataCallback {
        void getTemplateDataSuccess(TemplateModel templateModel);

        void getTemplateDataError();
    }

}
