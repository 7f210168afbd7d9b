/*
 * Pays for an order started from the web page and reports the outcome back to the page as a
 * pay_result message. Balance payments go through payWithBalance with the parsed price, and every
 * other type goes through pay. On success, it posts member and project-list refresh events, sends
 * code 0 and reports RESULT_OK for REQUEST_BUY_VIP to the activity. On failure, it sends code 1
 * with the error message.
 */
package com.garlanex.app.common.webview

import android.app.Activity
import android.content.Intent
import com.garlanex.app.payment.presenter.PayPresenter
import com.garlanex.app.store.event.MemberEvent
import com.garlanex.app.store.event.ProjectListRefreshEvent
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.pay.PayCallback
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.event.EventBus
import com.garlanex.app.util.log.core.Logger
import com.garlanex.app.util.remind.ToastUtil

internal class NewCommonWebViewActivityJsCallbackPayRunnable(private val callback: NewCommonWebViewActivity.JsCallback,private val payType: PayType,private val orderId: String,private val payPresenter: PayPresenter,private val price: String):Runnable{
    
    override fun run() {
        // This check returns before logging or building a callback, so the page gets no pay_result
        // when WeChat is missing.
        if (payType == PayType.WE_CHAT && !AppInfoUtils.isWeChatInstalled()) {
            ToastUtil.showWarning("\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }
        Logger.info("newCommonWebViewActivity","\u652f\u4ed8\uff0corder id = " + orderId + ", pay type = " + payType)
        val  payCallback : PayCallback=object : PayCallback  {
            override fun onPayError(msg : String?) {
                callback.sendJsMessage("pay_result", 1,  msg, null,
                        NewCommonWebViewActivityJsCallbackPayErrorValueCallback)
            }

            override fun onPaySuccess() {
                EventBus.getDefault().post(MemberEvent(true));
                EventBus.getDefault().post(ProjectListRefreshEvent(null, "all"));
                callback.sendJsMessage("pay_result", 0,
                        "\u652f\u4ed8\u6210\u529f", null, NewCommonWebViewActivityJsCallbackPaySuccessValueCallback)
                callback.activity.onActivityResult(callback.activity.REQUEST_BUY_VIP, Activity.RESULT_OK,
                        Intent())
            }
        }
        when (payType) {
            PayType.BALANCE -> {
                payPresenter.payWithBalance(price.toDouble(), payCallback);
            }
            else -> {
                payPresenter.pay(payType, payCallback);
            }
        }
    }
}
