/*
 * Adapts a project-model request to one lambda: each MyProjectModel received is passed to
 * blockInvoke. Failures and the subscription's Disposable are ignored.
 */
package com.garlanex.app.neteditor

import com.common.base.net.ResponseObserver
import com.common.base.template.bean.MyProjectModel
import io.reactivex.disposables.Disposable

class WorkDetailObserver(
    private val blockInvoke: (MyProjectModel) -> Unit
) : ResponseObserver<MyProjectModel>() {
    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onNext(model: MyProjectModel) {
        blockInvoke.invoke(model)
    }

    override fun onFailure(throwable: Throwable) {

    }
}
