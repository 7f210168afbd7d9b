/*
 * Callback that takes a project model and asks the materials repository which materials of workId
 * still need purchase. Results arrive on the main thread. If any materials are listed, it opens a
 * purchase screen with request code 2002. Editor version "7" selects MaterialsPurchaseActivity;
 * any other version opens OldMaterialsPurchaseActivity. Both screens receive the work id, template
 * type, materials, tracking parameters, preview url, template id and watermark flag. An empty
 * list, a null activity or a failed request leads to no action.
 */
package com.garlanex.app.common.webview

import com.common.base.net.ResponseObserver
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity
import com.garlanex.app.materialstore.purchase.OldMaterialsPurchaseActivity
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository
import com.garlanex.app.util.EditorTrackUtil
import io.reactivex.disposables.Disposable

class MaterialShoppingEntryCallback(private val wvjsin: WebViewJSInterfaceNew,
                                    private val workId: String,
                                    private val templateType: String,
                                    private val previewUrl: String,
                                    private val showWaterMark: String) :
    (Any) -> Unit {
    override fun invoke(it: Any) {

        MaterialsPurchaseRepository
            .newInstance()
            .getAllNeedPurchaseMaterialsNewEditor(workId)
            .compose(RxSchedulers.mainThread<List<MaterialPurchase>>())
            .doOnSubscribe {

            }
            .subscribe(object : ResponseObserver<List<MaterialPurchase>>() {
                override fun onSubscribe(disposable: Disposable) {}

                override fun onNext(materialPurchases: List<MaterialPurchase>) {
                    if (materialPurchases.isNotEmpty()) {
                        wvjsin.mWebViewContainer?.activity?.run {
                            // The invoke argument is cast to MyProjectModel here, so any other
                            // argument type throws a ClassCastException.
                            if ((it as MyProjectModel).editorVersion == "7") {
                                // Only on the version "7" path is the interface's hideShareBtn
                                // copied onto the model before launch.
                                it.hideShareBtn = wvjsin.hideShareBtn
                                MaterialsPurchaseActivity.launch("new_editor", this, workId, templateType, materialPurchases, 2002, EditorTrackUtil.getCommonTrackParams(it), previewUrl, it.templateId, showWaterMark)
                            } else {
                                OldMaterialsPurchaseActivity.openForResult("new_editor", this, workId, templateType, materialPurchases, 2002, EditorTrackUtil.getCommonTrackParams(it as MyProjectModel), previewUrl, it.templateId, showWaterMark)
                            }
                        }
                    }
                }

                override fun onFailure(throwable: Throwable) {}
            })
    }
}
