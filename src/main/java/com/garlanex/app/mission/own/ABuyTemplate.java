/*
 * Starts a template purchase by posting a pay type and the template id to the buy-template URL
 * with that id appended, and hands the resulting order string to a BuyTemplateCallback. The
 * instance method reuses one parameter map per instance and takes the order out of an OrderModel.
 * The static method builds a fresh map on each call, returns the OkHttp Call to its caller, and
 * passes the response's data string straight through.
 */
package com.garlanex.app.mission.own;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.own.OrderModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 进行模板购买流程
 */
public class ABuyTemplate {

    private static final String KEY_TEMPLATEID = "templateId";
    private static final String KEY_PAYTYPE = "paytype";
    public static final String VALUE_PAYTYPE = "alipay";
    public static final String TYPE_WX = "wechatpay";
    /**
     * Shared by every buyTemplateByAli call on this instance; the two keys are overwritten on each
     * call, so the map carries the latest template id.
     */
    private Map<String, String> mParam;
    private BuyTemplateCallback mBuyTemplateCallback;

    public ABuyTemplate(BuyTemplateCallback buyTemplateCallback) {
        mBuyTemplateCallback = buyTemplateCallback;
        mParam = new HashMap<>();
    }

    /**
     * 下单
     * @param templateId
     */
    public void buyTemplateByAli(String templateId) {
        // The pay type is fixed to VALUE_PAYTYPE here, while getTemplateOrder puts whatever type
        // string it is given.
        mParam.put(KEY_PAYTYPE, VALUE_PAYTYPE);
        mParam.put(KEY_TEMPLATEID, templateId);
        OkHttpUtil.addPrivateParamPost(mParam);
        // The anonymous TypeToken subclass keeps the generic type BaseDataModel<OrderModel>, so
        // the response can be parsed into it despite erasure.
        Type type = new TypeToken<BaseDataModel<OrderModel>>() {}.getType();
        OkHttpUtil.getInstance().postData(type, HttpUrl.BUY_TEMPLATE + templateId, mParam, new OkHttpCallback<OrderModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<OrderModel> baseDataModel) {
                // A null model and null data both count as failure; only a present OrderModel
                // yields its order string.
                if (baseDataModel != null && baseDataModel.getData() != null) {
                    mBuyTemplateCallback.onOrderTemplateSuccess(baseDataModel.getData().getmOrder());
                } else {
                    mBuyTemplateCallback.onError();
                }
            }
        });
    }

    /**
     * 得到模板下单的订单
     * @param templateId
     * @param type  wechatpay or alipay
     * @param callback
     */
    public static Call getTemplateOrder(String templateId, String type, final BuyTemplateCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put(KEY_PAYTYPE, type);
        param.put(KEY_TEMPLATEID, templateId);
        Type orderType = new TypeToken<BaseDataModel<String>>() {}.getType();
        return OkHttpUtil.getInstance().postData(null, HttpUrl.BUY_TEMPLATE + templateId, param, new OkHttpCallback<String>() {
            @Override
            public void onLoadSuccess(BaseDataModel<String> baseDataModel) {
                // Only a null model is treated as failure; a model whose data is null still
                // reaches onOrderTemplateSuccess, with a null order.
                if (baseDataModel != null) {
                    callback.onOrderTemplateSuccess(baseDataModel.getData());
                } else {
                    callback.onError();
                }

            }
        });
    }

    /**
     * Both purchase paths report through this; onError carries no detail about which case failed.
     */
    public interface BuyTemplateCallback {
        void onOrderTemplateSuccess(String order);
        void onError();
    }
}
