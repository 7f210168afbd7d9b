/*
 * On invoke, fetches the materials the given work still needs to purchase, applying the
 * RxSchedulers transformer and registering NeedPurchaseMapper as the error hook. It then
 * subscribes a MaterialShoppingObserver that gets this action and the clicked item. The observer
 * reads the activity, work and preview fields from this action when it decides where to navigate.
 */
package com.garlanex.app.common.webview

import com.common.base.utils.RxSchedulers
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository

class MaterialShoppingEntryAction(
    internal val activity: NewCommonWebViewActivity,
    internal val workId: String,
    internal val isVideo: Boolean,
    internal val templateType: String,
    internal val previewUrl: String,
    internal val showPosterWatermark: String
) : (Any) -> Unit {
    override fun invoke(item: Any) {
        MaterialsPurchaseRepository.newInstance().getAllNeedPurchaseMaterialsNewEditor(workId)
            .compose(RxSchedulers.applySchedulers())
            .doOnError(NeedPurchaseMapper)
            .subscribe(
                MaterialShoppingObserver(
                    this,
                    item
                )
            )
    }

}
