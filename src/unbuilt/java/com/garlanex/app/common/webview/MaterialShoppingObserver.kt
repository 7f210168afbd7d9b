/*
 * Decides where to go once the outstanding material purchases for a work are known. The item must
 * be a MyProjectModel, though the cast only runs, and can only throw, when the list is non-empty.
 * Projects with editorVersion "7" go either to the share page or to the purchase screen, depending
 * on the activity's jump provider flag. Every other version opens the older purchase screen.
 * Subscription and failure are ignored.
 */
package com.garlanex.app.common.webview

import com.common.base.net.ResponseObserver
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity
import com.garlanex.app.materialstore.purchase.OldMaterialsPurchaseActivity
import com.garlanex.app.util.EditorTrackUtil
import io.reactivex.disposables.Disposable

class MaterialShoppingObserver(
    private val entry: MaterialShoppingEntryAction,
    private val item: Any
) : ResponseObserver<List<MaterialPurchase>>() {

    override fun onSubscribe(d: Disposable) = Unit

    override fun onFailure(throwable: Throwable) = Unit

    override fun onNext(materialPurchases: List<MaterialPurchase>) {
        // An empty list means nothing is left to buy, so no screen opens at all.
        if (materialPurchases.isNotEmpty()) {
            // Version "7" projects come from the new editor
            if ((item as MyProjectModel).editorVersion == "7") {
                // With notificationFlag set, the purchase screen is skipped and the share page
                // opens with 1 for video works and 0 otherwise.
                if (entry.activity.mJumpProvider.notificationFlag) {
                    entry.activity.routeToShareH5(entry.workId, if (entry.isVideo) 1 else 0)
                } else {
                    MaterialsPurchaseActivity.launch("new_editor",
                        entry.activity,
                        entry.workId,
                        entry.templateType,
                        materialPurchases,
                        2002,
                        EditorTrackUtil.getCommonTrackParams(item as MyProjectModel),
                        entry.previewUrl,
                        (item as MyProjectModel).templateId,
                        entry.showPosterWatermark)
                }
            } else {
                // Any editorVersion other than "7", including null, opens the older purchase
                // screen with the same arguments.
                OldMaterialsPurchaseActivity.openForResult("new_editor",
                    entry.activity,
                    entry.workId,
                    entry.templateType,
                    materialPurchases,
                    2002,
                    EditorTrackUtil.getCommonTrackParams(item as MyProjectModel),
                    entry.previewUrl,
                    (item as MyProjectModel).templateId,
                    entry.showPosterWatermark)
            }
        }
    }

}
