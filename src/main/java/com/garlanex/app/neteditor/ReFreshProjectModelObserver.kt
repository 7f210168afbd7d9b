/*
 * Observes a project-model request for the editor activity. The result replaces the activity's
 * mProjectModel before block runs, so block sees the new model. A failure only dismisses the
 * activity's progress dialog.
 */
package com.garlanex.app.neteditor

import com.common.base.net.ResponseObserver
import com.common.base.template.bean.MyProjectModel
import io.reactivex.disposables.Disposable

class ReFreshProjectModelObserver(
    private val activity: NetEditorActivity,
    private val block: () -> Unit
) : ResponseObserver<MyProjectModel>() {
    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(model: MyProjectModel) {
        activity.mProjectModel = model
        block.invoke()
    }

    override fun onFailure(throwable: Throwable) {
        activity.progressDialog?.dismiss()
    }
}
