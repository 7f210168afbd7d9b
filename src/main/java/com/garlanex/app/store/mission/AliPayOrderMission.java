/*
 * Requests a payment parameter for one order from the server and hands it to AliPayUtil to start
 * the payment. getMethod, getParams and getUrl describe a POST to a URL built from orderId, and
 * parseResponse turns the reply body into a BaseDataModel<AliPayModel>. pay() starts the request
 * through load, and its callback decides whether the payment is launched or callback.onPayError is
 * called.
 */
package com.garlanex.app.store.mission;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.store.model.AliPayModel;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.pay.AliPayUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Creates an order payment for orderId with a POST request. On success, the returned param is
 * handed to AliPayUtil, and the result arrives through callback.
 */
public class AliPayOrderMission extends BaseMission<AliPayModel> {

    private Activity activity;
    private String orderId;
    private String usingBalance;
    private PayCallback callback;

    /**
     * The only constructor overwrites this default, so fromWhere is whatever the caller passed,
     * null included, and it is always sent as from_where.
     */
    private String fromWhere = "";
    public AliPayOrderMission(Activity activity, String orderId, String usingBalance, PayCallback callback, String fromWhere) {
        this.activity = activity;
        this.orderId = orderId;
        this.usingBalance = usingBalance;
        this.callback = callback;
        this.fromWhere = fromWhere;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> map = new HashMap<>();
        map.put("config", "APP");
        map.put("from_where", fromWhere);
        // TextUtils.isEmpty is true for both null and "", so using_balance is left out of the
        // request in either case.
        if (!TextUtils.isEmpty(usingBalance)) {
            map.put("using_balance", usingBalance);
        }
        return map;
    }

    @Override
    protected String getUrl() {
        // orderId is substituted into the HttpConfig template, so it alone selects which order is
        // charged.
        return String.format(HttpConfig.ALIPAY_ORDER_URL, orderId);
    }

    @Override
    protected BaseDataModel<AliPayModel> parseResponse(Response<ResponseBody> response) {
        // A null response or body gives null. A read or JSON failure is printed, reported through
        // CrashReport, and also gives null.
        if (response != null && response.body() != null) {
            try {
                String json = response.body().string();
                TypeToken<BaseDataModel<AliPayModel>> token = new TypeToken<BaseDataModel<AliPayModel>>() {};
                return GsonProvider.getGson().fromJson(json, token.getType());
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return null;
    }

    public void pay() {
        load(new MissionCallback<AliPayModel>() {

            @Override
            public void onSuccess(AliPayModel data) {
                // When data is null nothing happens and callback is never told, so the caller gets
                // neither success nor error.
                if (data != null) {
                    Map<String, Object> object = new HashMap<>();
                    // AliPayUtil receives the server's param under the key "order".
                    object.put("order", data.getParam());
                    AliPayUtil.getInstance().pay(activity, object, callback);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only the message reaches the caller; the error code is dropped.
                if (callback == null) {
                    return;
                }
                callback.onPayError(message);
            }
        });
    }
}
