/*
 * Observer for a MyProjectModel request. On success it calls dismiss, then passes the model to
 * block. On error it shows a failure toast, then calls dismiss. On completion it calls dismiss
 * again.
 */
package com.garlanex.app.common.webview

import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.R
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.remind.ToastUtil
import io.reactivex.disposables.Disposable

class ProjectModelObserver(private val dismiss: () -> Unit, private val block: (MyProjectModel) -> Unit) : HttpObserver<MyProjectModel>() {

    override fun next(data: MyProjectModel) {
        dismiss()
        block(data)
    }

    override fun error(e: Throwable) {
        ToastUtil.showToast(R.string.maka_get_pdata_fail)
        dismiss()
    }

    override fun completed() {
        // After a successful next, this calls dismiss a second time, so dismiss must tolerate
        // repeated calls.
        dismiss()
    }

    override fun subscribe(d: Disposable) {

    }
}
