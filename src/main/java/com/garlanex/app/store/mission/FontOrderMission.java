/*
 * Creates a font purchase order for the current user with a POST request. getParams and getUrl
 * build the request. parseResponse turns the reply into a BaseDataModel<OrderModel>, with a short
 * path for code 113. dispatchSuccessCallback clears the FontMission cache for the order's pay_data
 * before passing success on. Setters for orderId and purpose let one instance be pointed at
 * another order.
 */
package com.garlanex.app.store.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.mission.FontMission;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.model.OrderModel;
import com.garlanex.app.store.util.BuyFontPurpose;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.model.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Function: 字体订单
 */

public class FontOrderMission extends BaseMission<OrderModel> {

    private String orderId;
    private BuyFontPurpose purpose;
    /**
     * A reply with this code is returned as a model that holds only code and message; its data is
     * not parsed.
     */
    public static final int SPECIAL_CODE = 113;
    public static final String PURPOSE_KEY = "purpose";

    public FontOrderMission(String orderId, BuyFontPurpose purpose) {
        this.orderId = orderId;
        this.purpose = purpose;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String ,String> params = new HashMap<>();
        // purpose must be non-null when the params are built, because getPerpose is called on it
        // directly.
        params.put(PURPOSE_KEY, purpose.getPerpose());
        params.put("pay_channel", "Android");
        params.put("plan","A");
        params.put("page", "字体购买页");
        params.put("packageName", AppInfoUtils.getPackageName(MakaApplicationLike.getAppContext()));
        return params;
    }

    @Override
    protected String getUrl() {
        // orderId is appended after the formatted template, so the template must end where the
        // order id belongs. A null orderId appends the text "null".
        return ApiUrl.format(HttpConfig.FONT_ORDER_URL, new Object[]{UserManager.getInstance().getUserId()}) + orderId;
    }

    @Override
    protected BaseDataModel<OrderModel> parseResponse(Response<ResponseBody> response) {
        TypeToken<BaseDataModel<OrderModel>> token = new TypeToken<BaseDataModel<OrderModel>>() {};
        try {
            // A null response or body throws inside the try, so it ends in the catch and returns
            // null. Unlike the other order missions, nothing is reported to CrashReport here.
            ResponseBody t = response.body();
            String json = t.string();

            JsonObject2 jsonObject = new JsonObject2(json);
            // The code is read first so that a 113 reply skips Gson parsing of the whole body and
            // keeps only code and message.
            int code = jsonObject.getInt("code");
            if (code == SPECIAL_CODE) {
                BaseDataModel<OrderModel> model = new BaseDataModel<>();
                model.setCode(SPECIAL_CODE);
                model.setMessage(jsonObject.getString("message"));
                return model;
            }

            return GsonProvider.getGson().fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public BuyFontPurpose getPurpose() {
        return purpose;
    }

    public void setPurpose(BuyFontPurpose purpose) {
        this.purpose = purpose;
    }

    @Override
    protected void dispatchSuccessCallback(OrderModel data) {
        if(data != null && data.getPay_data() != null) {
            // The cache is cleared only when pay_data is present, and always before the base
            // dispatch reaches the listeners.
            FontMission.clearCache(data.getPay_data());
        }
        super.dispatchSuccessCallback(data);
    }
}
