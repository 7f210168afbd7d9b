package com.garlanex.app.payment.presenter

import android.app.Activity
import com.garlanex.app.store.mission.AliPayOrderMission
import com.garlanex.app.store.mission.BalancePayMission
import com.garlanex.app.store.mission.WeChatOrderMission
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.pay.PayCallback

/**
 * Pays an order that a web page created (the JS bridge's "pay"): from the account balance, with Alipay or with WeChat,
 * with usingBalance (empty for none) paid from the balance first. The outcome goes to the given callback.
 */
class PayPresenter(private val activity: Activity, private val orderId: String, private val usingBalance: String) {

    fun pay(payType: PayType, callback: PayCallback) {
        when (payType) {
            PayType.BALANCE -> BalancePayMission(orderId, callback).requestPay()
            PayType.ALI -> AliPayOrderMission(activity, orderId, usingBalance, callback, "").pay()
            PayType.WE_CHAT -> WeChatOrderMission(orderId, usingBalance, callback).pay()
        }
    }

    /** The whole order from the balance; the server checks the balance against the order's price. */
    fun payWithBalance(price: Double, callback: PayCallback) {
        BalancePayMission(orderId, callback).requestPay()
    }
}
