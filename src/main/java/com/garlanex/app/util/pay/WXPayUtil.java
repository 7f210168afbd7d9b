/*
 * Runs WeChat payments for templates. payTemplate asks the server for an order through
 * ABuyTemplate, copies the signed fields from its JSON reply into a PayReq, and pay sends that
 * request through the WeChat SDK. The callback is held on the singleton from pay until the static
 * onPayResult receives the result, fires success or error, and clears it. A JSON error or a failed
 * order request reports an error straight to the caller's callback, and payRecharge does nothing.
 */
package com.garlanex.app.util.pay;

import android.app.Activity;
import android.util.Log;

import com.garlanex.app.mission.own.ABuyTemplate;
import com.garlanex.app.util.system.ContextManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WXPayUtil implements TemplatePayUtil {

    private static final String PAY_KEY = "";
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static WXPayUtil sInstance;
    private static final String KEY_NONCE_STR = "nonceStr";
    private static final String KEY_SIGN = "sign";
    /**
     * Holds the callback for the payment in progress; calling pay again before onPayResult
     * replaces it, so only the latest caller is told.
     */
    private PayCallback mPayCallback;
    private static final String KEY_TIME_STAMP = "timeStamp";
    private static final String KEY_PREPAY_ID = "prepayId";

    public static WXPayUtil getInstance() {
        if (sInstance == null)
            sInstance = new WXPayUtil();
        return sInstance;
    }

    public void pay(PayReq req, PayCallback callback) {
        mPayCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ContextManager.getContext(), "YOUR_WECHAT_APP_ID");
        // The app id is registered with the SDK each time, before the request is sent.
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * 将map转换成 key1=value1&key2=value2的形式 ，并且是按照从小到大的顺序排列
     *
     * @param params
     * @return
     */
    private String getParamString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Example: {b=2, a=1} becomes "a=1&b=2" once the trailing ampersand is removed, and an
        // empty map gives an empty string.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();

        for (String key : keys) {
            builder.append(key).append('=').append(params.get(key));
            builder.append("&");
        }

        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Does nothing if no instance or no pending callback exists.
     */
    public static void onPayResult(boolean success) {
        if (sInstance != null && sInstance.mPayCallback != null) {
            if (success) {
                sInstance.mPayCallback.onPaySuccess();
            } else {
                sInstance.mPayCallback.onPayError("");
            }
            // Clearing the callback means a repeated result is not reported twice.
            sInstance.mPayCallback = null;
        }

    }

    @Override
    public void payTemplate(Activity activity, String templateId, final PayCallback callback) {
        ABuyTemplate.getTemplateOrder(templateId, "wechatpay", new ABuyTemplate.BuyTemplateCallback() {
            @Override
            public void onOrderTemplateSuccess(String response) {
                Log.d(WXPayUtil.class.getSimpleName(), response);
                Map<String, String> result = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PayReq req = new PayReq();
                    req.sign = jsonObject.getString("sign");
                    req.nonceStr = jsonObject.getString("noncestr");
                    // package and partnerid fall back to defaults when absent, while a missing
                    // sign, noncestr, prepayid or timestamp throws JSONException and ends in the
                    // error callback.
                    req.packageValue = jsonObject.optString("package", "Sign=WXPay");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.partnerId = jsonObject.optString("partnerid", PARTNER_ID);
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.appId = "YOUR_WECHAT_APP_ID";
                    pay(req, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onPayError("订单数据异常");
                }
            }

            @Override
            public void onError() {
                callback.onPayError("获取订单失败");
            }
        });
    }

    @Override
    public void payRecharge(Activity activity, String rechargeId, PayCallback callback) {

    }
}
