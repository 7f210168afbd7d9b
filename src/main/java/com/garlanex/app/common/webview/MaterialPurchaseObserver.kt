/*
 * Starts a material purchase once the list of materials to buy arrives. When the list is
 * non-empty, it loads the work's details for the current user. It then pays through the activity's
 * PurchasePresenter with the work id, the work's templateId and the materials. The presenter lives
 * on the activity and is shared across calls. An empty list, or a failure of either request,
 * starts no payment.
 */
package com.garlanex.app.common.webview

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.common.base.net.ResponseObserver
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.garlanex.app.materialstore.purchase.PurchasePresenter
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.http.HttpApi
import io.reactivex.disposables.Disposable

class MaterialPurchaseObserver(var workId: String, var payType: String, var callback: NewCommonWebViewActivity.JsCallback, var para: String) : ResponseObserver<List<MaterialPurchase>>(){

    override fun onNext(materialPurchases: List<MaterialPurchase>) {

        if(materialPurchases.isNotEmpty()){
            var httpApi = ApiClient.getInstance().create(HttpApi::class.java)
            var uid = UserManager.getInstance().userId
            // Only the templateId of the loaded details is used below.
            httpApi.getWorkDetailWithUid(uid, workId).compose(RxSchedulers.ioToMain()).subscribe(object: ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(myProjectModel: MyProjectModel) {

                    // Created and attached only once per activity, so later purchases reuse the
                    // same presenter.
                    if (callback.activity.mOrderPresenter == null) {
                        callback.activity.mOrderPresenter =
                            PurchasePresenter(
                                callback.activity,
                                MaterialsPurchaseRepository.newInstance(),
                                "new_editor"
                            )
                        callback.activity.mOrderPresenter?.attachView(callback.activity)
                    }
                    // Set before pay, so that a successful payment replays the activity's result
                    // handling with MATERIALS_PURCHASE_SHOP_BUY and RESULT_OK, as if a purchase
                    // screen had returned.
                    callback.activity.blockPaySuccess = {
                        callback.activity.onActivityResult(callback.activity.MATERIALS_PURCHASE_SHOP_BUY, Activity.RESULT_OK, Intent())
                    }
                    // payType must be exactly "ali" or "wechat". Any other value, for example
                    // "alipay", shows an error toast and pays nothing.
                    when(payType){
                        "ali" -> {
                            callback.activity.mOrderPresenter?.pay(workId, myProjectModel.templateId, PayType.ALI,
                                materialPurchases, "new_editor")
                        }
                        "wechat" -> {
                            callback.activity.mOrderPresenter?.pay(workId, myProjectModel.templateId, PayType.WE_CHAT,
                                materialPurchases, "new_editor")
                        }
                        else -> {
                            ToastUtils.showShort("支付方式错误，请联系客服")
                        }
                    }
                }
                override fun onFailure(throwable: Throwable) {

                }
            })
        }

    }

    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onFailure(throwable: Throwable) {

    }
}
