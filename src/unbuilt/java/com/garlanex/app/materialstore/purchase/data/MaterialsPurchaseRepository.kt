package com.garlanex.app.materialstore.purchase.data

import com.blankj.utilcode.util.d1
import com.common.base.AppConfig
import com.common.base.Injection
import com.common.base.router.services.templates.MaterialPurchase
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.model.OrderModel
import io.reactivex.z

class MaterialsPurchaseRepository(private val service: MaterialsPurchaseService) {

    companion object {
        fun newInstance(): MaterialsPurchaseRepository =
            MaterialsPurchaseRepository(Injection.provideApi(MaterialsPurchaseService::class.java))
    }


    /**
     * The order is created under the current user id from UserManager, and params are sent as the
     * order's form fields.
     */
    fun createMaterialsOrder(params: MutableMap<String, String>): z<OrderModel> {
        return service.createMaterialsOrder(UserManager.getInstance().userId, params)
    }


    fun getAllNeedPurchaseMaterials(worksId: String?, ids: MutableMap<String, String>, showCopyrightNone: Int): z<List<MaterialPurchase>> {
        // A null worksId still sends the request, with an empty path segment, after passing the
        // message to d1.b.
        return service.getAllNeedPurchaseMaterials(worksId ?: run {
            d1.b("创建作品失败，请重新创建作品")
            ""
        }, ids, showCopyrightNone)
                .v(
                        {
                            // Every response overwrites the global all-free flag in AppConfig, so
                            // the last check to complete decides it.
                            AppConfig.Companion.setAllFree(it.getIf_all_free())
                            // A missing pay list is turned into an empty list, so callers never
                            // receive null.
                            it.getPayList() ?: emptyList()
                        }
                )
    }

    fun getAllNeedPurchaseMaterialsNewEditor(worksId: String?): z<List<MaterialPurchase>> {
        return service.getAllNeedPurchaseMaterialsNewEditor(worksId ?: run {
            d1.b("创建作品失败，请重新创建作品")
            ""
        })
            .v(
                {
                    AppConfig.Companion.setAllFree(it.getIf_all_free())
                    it.getPayList() ?: emptyList()
                }
            )
    }

}
