/*
 * Creates a recharge order for the current user with a POST request and parses the reply into a
 * BaseDataModel<OrderModel>. The amount is sent both in the URL and as a parameter. The payment
 * channel falls back to PayChannel.RECHARGE when none was given.
 */
package com.garlanex.app.store.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.model.OrderModel;
import com.garlanex.app.store.util.PayChannel;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Function: 充值订单
 */

public class RechargeOrderMission extends BaseMission<OrderModel> {

    private PayChannel payChannel;
    private String amount;

    public RechargeOrderMission(String amount, PayChannel payChannel) {
        this.amount = amount;
        this.payChannel = payChannel;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // For example, a null payChannel sends PayChannel.RECHARGE.getType() as pay_channel.
        map.put("pay_channel", payChannel == null ? PayChannel.RECHARGE.getType() : payChannel.getType());
        map.put("amount", amount);
        return map;
    }

    @Override
    protected String getUrl() {
        // The template takes the user id first and the amount second, and the id is read from
        // UserManager on each call.
        return String.format(HttpConfig.RECHARGE_ORDER_URL, UserManager.getInstance().getUserId(), amount);
    }

    @Override
    protected BaseDataModel<OrderModel> parseResponse(Response<ResponseBody> response) {
        // A null response or body gives null. A read or parse failure is printed, reported through
        // CrashReport, and also gives null.
        if (response != null && response.body() != null) {
            try {
                String json = response.body().string();
                TypeToken<BaseDataModel<OrderModel>> token = new TypeToken<BaseDataModel<OrderModel>>() {};
                return GsonProvider.getGson().fromJson(json, token.getType());
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return null;
    }
}
