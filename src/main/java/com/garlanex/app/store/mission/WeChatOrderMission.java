/*
 * Requests a WeChat Pay prepay order for one order and hands it to the WeChat SDK. A POST to a
 * fixed URL carries the order id and options, and parseResponse reads the reply into a
 * BaseDataModel<WeChatModel>. pay() runs the request through load. On success it copies the prepay
 * fields into a PayReq for WXPayUtil, and the final result reaches callback from there. Request
 * errors go straight to callback.onPayError.
 */
package com.garlanex.app.store.mission;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.store.model.WeChatModel;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.pay.WXPayUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Function: 微信订单
 */

public class WeChatOrderMission extends BaseMission<WeChatModel> {

    private String orderId;
    private String usingBalance;
    private PayCallback callback;
    /**
     * The three-argument constructor leaves this as "". The four-argument one may set it to null,
     * and it is sent as from_where either way.
     */
    private String fromWhere = "";
    /**
     * This constructor leaves fromWhere at its default and sets the other three fields.
     */
    public WeChatOrderMission(String orderId, String usingBalance, PayCallback callback) {
        this.orderId = orderId;
        this.usingBalance = usingBalance;
        this.callback = callback;
    }

    public WeChatOrderMission(String orderId, String usingBalance, PayCallback callback, String fromWhere) {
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
        // The values are sent as written: config is lowercase "app" while platform is "APP".
        map.put("config", "app");
        // Because the URL is fixed, orderId travels only in the request body, not in the URL.
        map.put("order_id", orderId);
        map.put("platform", "APP");
        map.put("from_where", fromWhere);
        // using_balance is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(usingBalance)) {
            map.put("using_balance", usingBalance);
        }
        return map;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.WECHAT_ORDER_URL;
    }

    @Override
    protected BaseDataModel<WeChatModel> parseResponse(Response<ResponseBody> response) {
        // A null response or body gives null. A read or parse failure is printed, reported through
        // CrashReport, and also gives null.
        if (response != null && response.body() != null) {
            try {
                String json = response.body().string();
                TypeToken<BaseDataModel<WeChatModel>> token = new TypeToken<BaseDataModel<WeChatModel>>() {};
                return GsonProvider.getGson().fromJson(json, token.getType());
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return null;
    }

    public void pay() {
        load(new MissionCallback<WeChatModel>() {

            @Override
            public void onSuccess(WeChatModel data) {
                // With no data or no callback the payment is never started. When data is present,
                // getPrepay() must be non-null, because each field below reads from it directly.
                if (data == null || callback == null) {
                    return;
                }

                /* 将从服务端获取到的 appId、partnerId、prepayId、package、nonceStr、
                   timeStamp、sign 等字段设置给 PayReq 对象 */
                PayReq payReq = new PayReq();
                payReq.appId = data.getPrepay().getAppId();
                payReq.partnerId = data.getPrepay().getPartnerId();
                payReq.prepayId = data.getPrepay().getPrepayId();
                payReq.nonceStr = data.getPrepay().getNonce();
                payReq.timeStamp = data.getPrepay().getTimestamp();
                payReq.packageValue = data.getPrepay().getPackage();
                payReq.sign = data.getPrepay().getSign();
                // The final result comes back through callback via WXPayUtil, not through this
                // mission.
                WXPayUtil.getInstance().pay(payReq, callback);
            }

            @Override
            public void onError(int code, String message) {
                // Only the message is passed on; the error code is dropped, and nothing happens
                // once callback is null.
                if (callback == null) {
                    return;
                }
                callback.onPayError(message);
            }
        });
    }
}
