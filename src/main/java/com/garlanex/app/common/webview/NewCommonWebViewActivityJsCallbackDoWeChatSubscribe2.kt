/*
 * Handles the server response that starts a WeChat subscription for a package and VIP id. A
 * response with a url stores its contract code and serial on the JsCallback and passes the url to
 * PayManager. If payment succeeds, it shows a toast, tracks an event and reports RESULT_OK for
 * REQUEST_BUY_VIP to the activity. If payment fails, it only tracks an event. If the request
 * fails, it tracks a failure and reloads the WebView two seconds later. isLoading is cleared on
 * completion, on error and in both response branches.
 */
package com.garlanex.app.common.webview

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlanex.app.R
import com.garlanex.app.store.model.PaySubscribeModel
import com.garlanex.app.util.pay.PayCallback
import com.garlanex.app.util.pay.PayManager
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.remind.ToastUtil
import com.tencent.smtt.sdk.WebView
import com.common.base.log.EventTracker
import io.reactivex.disposables.Disposable

internal class NewCommonWebViewActivityJsCallbackDoWeChatSubscribe2(private val callback:NewCommonWebViewActivity.JsCallback,private val packageId:String,private val vipId:String):HttpObserver<PaySubscribeModel>(){

    override fun subscribe(d: Disposable) {

    }

    override fun completed() {
        callback.isLoading = false
    }

    override fun error(e: Throwable) {
        e.printStackTrace()
        callback.isLoading = false;
        val map : MutableMap<String,Any> = HashMap();
        map.put("reason_msg","\u5fae\u4fe1\u8ba2\u9605\u5931\u8d25")
        // Both failure paths, here and in onPayError, track wx_subscribe with the same reason_msg
        // string.
        EventTracker.track("wx_subscribe",map)

        // reload the page two seconds after a failed subscription
        callback.activity.findViewById<ConstraintLayout>(R.id.root).postDelayed({
            callback.activity.findViewById<WebView>(R.id.webview).reload()
        },2000)
    }

    override fun next(r: PaySubscribeModel) {
        // TextUtils.isEmpty also treats a null url as empty, so no payment starts and only the
        // loading flag is reset.
        if(!TextUtils.isEmpty(r.url)) {
                // Contract code and serial are stored before the payment starts, so they stay set
                // even if the payment then fails.
                callback.mContractCode = r.contractCode;
                callback.mSerial = r.vip_sub.serial;
                callback.isLoading = false;
                val msg = "\u5f00\u59cb\u8fdb\u884c\u5fae\u4fe1\u8ba2\u9605\u7b7e\u7ea6\uff0c" +
                        "packageId = $packageId" +
                        ", vipId = $vipId"
                PayManager.getInstance().pay(r.url,object : PayCallback {

                  override  fun onPayError(msg : String) {
                        val map : MutableMap<String,Any> = HashMap();
                        map.put("reason_msg","\u5fae\u4fe1\u8ba2\u9605\u5931\u8d25")
                        EventTracker.track("wx_subscribe",map)

                    }

                    override fun onPaySuccess() {
                        ToastUtil.show("\u8ba2\u9605\u6210\u529f");
                        val  map : MutableMap<String,Any> = HashMap();
                        map.put("reason_msg","\u5fae\u4fe1\u8ba2\u9605\u652f\u4ed8\u6210\u529f")
                        EventTracker.track("wx_subscribe",map)
                        // Calling onActivityResult directly makes the activity handle the
                        // subscription as a successful VIP purchase.
                        callback.activity.onActivityResult(callback.activity.REQUEST_BUY_VIP,Activity.RESULT_OK,
                                Intent())
                    }
                })
            } else {
                callback.isLoading = false
            }

    }

}
