/*
 * Requests a payment order for a coin recharge: the amount and a fixed pay type are posted to the
 * recharge URL, and the order string from the returned OrderModel goes to a GetOrderCallback. Any
 * exception while unpacking the response, such as a null model or null data, is reported as
 * onServiceError.
 */
package com.garlanex.app.mission.own;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.own.OrderModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 获取有关于充值的数据
 *
 */
public class ARecharge {

    private static final String VALUE_PAYTYPE = "alipay";
    private static final String KEY_RECHARGE = "recharge";
    private static final String KEY_PAYTYPE = "paytype";
    /**
     * Set once in the constructor and called without a null check, so it must not be null when a
     * response arrives.
     */
    public GetOrderCallback mCallback;
    private Map<String, String> mParam;

    public ARecharge(GetOrderCallback callback) {
        mCallback = callback;
        mParam = new HashMap<>();
    }


    /**
     * 得到要进行充值的金币数量，然后调用支付宝支付的接口
     *
     * @param recharge
     */
    public void getAliPayOrder(final float recharge) {
        // The float becomes text by string concatenation, so a recharge of 10 is sent as "10.0".
        mParam.put(KEY_RECHARGE, recharge + "");
        mParam.put(KEY_PAYTYPE, VALUE_PAYTYPE);

        // The map goes through addPrivateParamPost before the request, so whatever that helper
        // adds is posted with the amount.
        OkHttpUtil.addPrivateParamPost(mParam);
        Type type = new TypeToken<BaseDataModel<OrderModel>>() {
        }.getType();
        OkHttpUtil.getInstance().postData(type, HttpUrl.RECHARGE, mParam, new OkHttpCallback<OrderModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<OrderModel> orderModelBaseDataModel) {
                // A missing model or data throws inside this block and is turned into
                // onServiceError. An exception thrown by onGetOrderSuccess itself also ends up
                // here, and onServiceError then follows it.
                try {
                    OrderModel orderModel = orderModelBaseDataModel.getData();
                    Log.i("recharge", "order=" + orderModel.getmOrder());
                    mCallback.onGetOrderSuccess(orderModel.getmOrder());
                } catch (Exception e) {
                    mCallback.onServiceError();
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * 充值的回调
     */
    public interface GetOrderCallback {

        void onGetOrderSuccess(String order);

        void onNetWorkError();

        void onServiceError();
    }

}
