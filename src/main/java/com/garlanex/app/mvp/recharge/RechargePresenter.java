/*
 * Two missions run these steps, each kept in a field so that a new call can cancel the one before
 * it. loadRechargePrices reports to the view. pay chains a recharge order into an Alipay or WeChat
 * payment mission and reports only to the PayCallback. release clears view, and every answer
 * checks view first, so after release nothing reaches the view or the callback.
 */
package com.garlanex.app.mvp.recharge;

import android.app.Activity;

import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.store.mission.AliPayOrderMission;
import com.garlanex.app.store.mission.RechargeOrderMission;
import com.garlanex.app.store.mission.WeChatOrderMission;
import com.garlanex.app.store.mission.recharge.RechargePriceMission;
import com.garlanex.app.store.model.OrderModel;
import com.garlanex.app.store.model.RechargeModel;
import com.garlanex.app.store.util.PayChannel;
import com.garlanex.app.store.util.PayType;
import com.garlanex.app.util.pay.PayCallback;

import java.util.List;

/**
 * The recharge screen's logic: loads the amounts the server offers, and recharges an amount (in hundredths) by
 * creating a recharge order and paying it with the chosen method (Alipay or WeChat). The payment's outcome goes to the
 * given callback.
 */
public class RechargePresenter {

    /** What the recharge screen shows. */
    public interface RechargeView {
        void showRechargePrices(List<RechargeModel.RechargeListBean> rechargeListBeans);

        void loadRechargePricesFailed(String msg);
    }

    private final Activity activity;
    /**
     * Null after release. It serves as the "screen still alive" flag in every callback.
     */
    private RechargeView view;
    private RechargePriceMission priceMission;
    private RechargeOrderMission orderMission;

    public RechargePresenter(Activity activity, RechargeView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadRechargePrices() {
        // Cancels an earlier price load so two lists cannot both arrive.
        if (priceMission != null) {
            priceMission.cancel();
        }
        priceMission = new RechargePriceMission();
        priceMission.load(new BaseMission.MissionCallback<RechargeModel>() {
            @Override
            public void onSuccess(RechargeModel data) {
                if (view == null) {
                    return;
                }
                // A null model, a null list or an empty list is reported as a failure with a fixed
                // message, not shown as an empty list.
                if (data == null || data.getRechargeList() == null || data.getRechargeList().isEmpty()) {
                    view.loadRechargePricesFailed("没有可充值的金额");
                } else {
                    view.showRechargePrices(data.getRechargeList());
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.loadRechargePricesFailed(message);
                }
            }
        });
    }

    /** Recharges amount (in hundredths of a yuan) through payType; the outcome goes to callback. */
    public void pay(String amount, PayChannel payChannel, final PayType payType, final PayCallback callback) {
        // Cancels a pending order mission, so a second tap does not create a second payment.
        if (orderMission != null) {
            orderMission.cancel();
        }
        // A null channel reports the RECHARGE type as the origin, but the order mission still gets
        // payChannel as passed, null included.
        final String fromWhere = payChannel == null ? PayChannel.RECHARGE.getType() : payChannel.getType();
        orderMission = new RechargeOrderMission(amount, payChannel);
        orderMission.load(new BaseMission.MissionCallback<OrderModel>() {
            @Override
            public void onSuccess(OrderModel order) {
                // Once view is null, the callback hears nothing about this order.
                if (view == null) {
                    return;
                }
                // An order without an id fails through the callback. ALI pays through Alipay. Any
                // other payType, null included, pays through WeChat.
                if (order == null || order.getOrder_id() == null) {
                    callback.onPayError("创建订单失败");
                } else if (payType == PayType.ALI) {
                    new AliPayOrderMission(activity, order.getOrder_id(), null, callback, fromWhere).pay();
                } else {
                    new WeChatOrderMission(order.getOrder_id(), null, callback, fromWhere).pay();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error reaches the callback only while the screen is alive.
                if (view != null) {
                    callback.onPayError(message);
                }
            }
        });
    }

    /** The screen is gone: pending answers are dropped. */
    public void release() {
        // view is cleared first, so any answer that still comes in is dropped by the null checks.
        view = null;
        if (priceMission != null) {
            priceMission.cancel();
        }
        if (orderMission != null) {
            orderMission.cancel();
        }
    }
}
