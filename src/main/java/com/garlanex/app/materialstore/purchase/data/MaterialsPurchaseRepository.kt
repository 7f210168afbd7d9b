/*
 * Wraps the purchase service calls. Order creation adds the current user's id, and the two payment
 * checks reduce the server model to its list of items to buy. Each payment check also stores the
 * response's all-free flag in AppConfig while mapping, so that flag is set only when a response
 * arrives.
 */
package com.garlanex.app.materialstore.purchase.data

import com.blankj.utilcode.util.ToastUtils
import com.common.base.AppConfig
import com.common.base.Injection
import com.common.base.router.services.templates.MaterialPurchase
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.model.OrderModel
import io.reactivex.Observable

class MaterialsPurchaseRepository(private val service: MaterialsPurchaseService) {

    companion object {
        fun newInstance(): MaterialsPurchaseRepository =
            MaterialsPurchaseRepository(Injection.provideApi(MaterialsPurchaseService::class.java))
    }


    /**
     * The user id is read from UserManager when this method runs, so the order goes to whoever is
     * logged in at that moment.
     */
    fun createMaterialsOrder(params: MutableMap<String, String>): Observable<OrderModel> {
        return service.createMaterialsOrder(UserManager.getInstance().userId, params)
    }


    fun getAllNeedPurchaseMaterials(worksId: String?, ids: MutableMap<String, String>, showCopyrightNone: Int): Observable<List<MaterialPurchase>> {
        // A null worksId still sends the request, with an empty path segment, after passing the
        // message to showShort.
        return service.getAllNeedPurchaseMaterials(worksId ?: run {
            ToastUtils.showShort("创建作品失败，请重新创建作品")
            ""
        }, ids, showCopyrightNone)
                .map(
                        {
                            AppConfig.Companion.setAllFree(it.if_all_free)
                            // A missing payList becomes an empty list, so subscribers get no items
                            // to buy instead of a null.
                            it.payList ?: emptyList()
                        }
                )
    }

    fun getAllNeedPurchaseMaterialsNewEditor(worksId: String?): Observable<List<MaterialPurchase>> {
        return service.getAllNeedPurchaseMaterialsNewEditor(worksId ?: run {
            ToastUtils.showShort("创建作品失败，请重新创建作品")
            ""
        })
            .map(
                {
                    AppConfig.Companion.setAllFree(it.if_all_free)
                    it.payList ?: emptyList()
                }
            )
    }

}
