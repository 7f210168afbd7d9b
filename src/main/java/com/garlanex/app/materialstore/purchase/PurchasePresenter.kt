/*
 * Builds one material order from the chosen materials, then pays it through the chosen channel.
 * pay() first drops any order request still pending and opens the waiting dialog, whose cancel
 * runs cancel(). The created order goes to payOrder(), which starts a balance, Alipay or WeChat
 * mission; all three report to the shared payCallback. That callback hides the dialog, then either
 * closes the view or shows a toast. The view has to be attached before pay() for the dialog and
 * close to reach it.
 */
package com.garlanex.app.materialstore.purchase

import android.app.Activity
import android.content.DialogInterface
import com.blankj.utilcode.util.ToastUtils
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.utils.RxSchedulers
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository
import com.garlanex.app.store.mission.AliPayOrderMission
import com.garlanex.app.store.mission.BalancePayMission
import com.garlanex.app.store.mission.WeChatOrderMission
import com.garlanex.app.store.model.OrderModel
import com.garlanex.app.store.util.PayChannel
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.pay.PayCallback
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pays for the materials a work uses: creates one order for them (with the licence and price chosen for each) and pays
 * it from the balance, with Alipay or with WeChat. The view shows a waiting dialog meanwhile and is closed once the
 * order is paid; a payment that does not go through leaves the materials unpaid.
 */
class PurchasePresenter(
    private val activity: Activity,
    private val repository: MaterialsPurchaseRepository,
    private val payScene: String
) {
    var view: MaterialsPurchaseView? = null

    /**
     * Only the latest order-creation request; it is disposed when a new payment starts or when the
     * dialog is cancelled.
     */
    private var orderDisposable: Disposable? = null
    /**
     * Kept so cancel() can release a balance payment; the Alipay and WeChat missions are not held
     * here.
     */
    private var balancePay: BalancePayMission? = null

    fun attachView(view: MaterialsPurchaseView) {
        this.view = view
    }

    fun pay(workId: String, templateId: String?, payType: PayType, materials: List<MaterialPurchase>, payScene: String) {
        // With no materials, no order is created and no dialog is shown.
        if (materials.isEmpty()) {
            return
        }
        // Disposing the earlier pending order keeps its late result from starting a second
        // payment.
        orderDisposable?.dispose()
        view?.showDialog(DialogInterface.OnCancelListener { cancel() })
        orderDisposable = repository.createMaterialsOrder(orderParams(workId, templateId, materials, payScene))
            .compose(RxSchedulers.ioToMain())
            .subscribe({ order -> payOrder(order, payType, this.payScene) }, { error ->
                view?.hideDialog()
                ToastUtils.showShort(error.message ?: "创建订单失败")
            })
    }

    private fun orderParams(workId: String, templateId: String?, materials: List<MaterialPurchase>, scene: String): MutableMap<String, String> {
        val copyrights = JSONArray()
        materials.forEach {
            // The personal flag picks both the price list and its index. With personal true,
            // personalPriceIndex 1 and a two-item person list, the second entry's id is sent. A
            // missing list or an out-of-range index sends an empty price_id.
            val prices = if (it.personal) it.price.person else it.price.enterprise
            val chosen = prices?.getOrNull(if (it.personal) it.personalPriceIndex else it.enterprisePriceIndex)
            copyrights.put(JSONObject().put("id", it.id).put("type", it.type).put("price_id", chosen?.id ?: ""))
        }
        val extra = JSONObject().put("work_id", workId).put("template_id", templateId ?: "").put("copyrights", copyrights)
        // pay_data joins the material ids with commas, e.g. "a,b" for two materials.
        return mutableMapOf(
            "order_type" to "material",
            "pay_source" to "android",
            "pay_purpose" to scene,
            "pay_channel" to PayChannel.EDITOR.type,
            "pay_data" to materials.joinToString(",") { it.id },
            "extra" to extra.toString()
        )
    }

    private fun payOrder(order: OrderModel?, payType: PayType, scene: String) {
        val orderId = order?.order_id
        // An order without an id ends the payment with a toast, and no mission is started.
        if (orderId.isNullOrEmpty()) {
            view?.hideDialog()
            ToastUtils.showShort("创建订单失败")
            return
        }
        when (payType) {
            PayType.BALANCE -> balancePay = BalancePayMission(orderId, payCallback).apply { requestPay() }
            PayType.ALI -> AliPayOrderMission(activity, orderId, null, payCallback, scene).pay()
            PayType.WE_CHAT -> WeChatOrderMission(orderId, null, payCallback, scene).pay()
        }
    }

    /**
     * Shared by all three missions, so every channel ends the same way.
     */
    private val payCallback = object : PayCallback {
        override fun onPaySuccess() {
            view?.hideDialog()
            view?.close()
        }

        override fun onPayError(message: String?) {
            view?.hideDialog()
            ToastUtils.showShort(if (message.isNullOrEmpty()) "支付失败" else message)
        }
    }

    /**
     * Stops a pending order creation and releases a running balance payment.
     */
    private fun cancel() {
        orderDisposable?.dispose()
        balancePay?.release()
    }
}
