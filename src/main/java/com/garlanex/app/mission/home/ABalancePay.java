/*
 * Buys a template with the account balance. It posts a fixed pay-type parameter plus the template
 * id to the purchase URL with the id appended. Any non-null response is reported as onBuySuccess,
 * and a null one as onBuyError.
 */
package com.garlanex.app.mission.home;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class ABalancePay {

    private static final String KEY_PAY_TYPE = "paytype";
    private static final String VALUE_PAY_TYPE = "balance";

    /**
     * One map per instance holds the fixed pay type; each pay call overwrites its templateId
     * entry.
     */
    private Map<String, String> mParam;

    private BalancePayCallback mCallback;

    public ABalancePay(BalancePayCallback callback) {
        mCallback = callback;
        mParam = new HashMap<>();
        mParam.put(KEY_PAY_TYPE, VALUE_PAY_TYPE);
    }

    public void pay(String templateId) {
        // The id goes both into the posted parameters and onto the end of the URL.
        mParam.put("templateId", templateId);
        OkHttpUtil.addPrivateParamPost(mParam);
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.BALANCE_BUY_TEMPLATE + templateId, mParam, new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                // Only a null model counts as failure; the response code is not inspected.
                if (baseDataModel != null) {
                    mCallback.onBuySuccess();
                } else {
                    mCallback.onBuyError();
                }
            }
        });
    }

    public interface BalancePayCallback {
        public void onBuySuccess();
        public void onBuyError();
    }

}
