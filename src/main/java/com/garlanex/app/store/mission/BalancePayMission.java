/*
 * Pays an order from the account balance with a single request, without the BaseMission framework.
 * The constructor builds the URL once from the current user id and orderId. requestPay sends the
 * request and maps the reply onto callback. release clears the callback so that a reply arriving
 * later is ignored.
 */
package com.garlanex.app.store.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BalancePayMission {

    private HttpManager httpClient;
    private String url;
    private PayCallback callback;

    public BalancePayMission(String orderId, PayCallback callback) {
        this.httpClient = HttpManager.getInstance();
        this.callback = callback;
        this.url = String.format(HttpConfig.BALANCE_PAY_URL, UserManager.getInstance().getUserId(), orderId);
    }

    public void requestPay() {
        Type type = new TypeToken<BaseDataModel<Object>>(){}.getType();
        // The request carries an empty parameter map; everything it needs is in the URL.
        httpClient.requestWithParams(type, url, new HashMap(), new DataLoadCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel data) {
                // After release() callback is null, so the reply is dropped without any call.
                if (callback != null) {
                    if (data == null) {
                        callback.onPayError("支付失败");
                    } else {
                        // Only code 200 counts as success. Any other code is reported as
                        // "code:message", for example 402 with "no balance" becomes "402:no
                        // balance", and a null reply gets a fixed failure text.
                        if (data.getCode() == 200) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayError(data.getCode() + ":" + data.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void release() {
        callback = null;
    }
}
