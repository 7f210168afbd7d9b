/*
 * Observes one HTTP request for a MyProjectModel and calls dismiss on completion, on error and
 * when data arrives, passing any received model on to block.
 */
package com.garlanex.app.common.webview

import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.R
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.remind.ToastUtil
import io.reactivex.disposables.Disposable

internal class NewCommonWebViewActivityGetProjectModelByWorkId(private val dismiss: ()->Unit,private val block: (MyProjectModel)->Unit):HttpObserver<MyProjectModel>() {
    override fun completed() {
        dismiss.invoke()
    }

    override fun subscribe(d: Disposable) {

    }

    override fun error(e: Throwable) {
        // A failed request shows an error toast from a string resource, and block is not called.
        ToastUtil.showError(R.string.maka_get_pdata_fail);
        dismiss.invoke()
    }

    override fun next(data: MyProjectModel) {
        // dismiss runs before block, so the caller's dismiss step is done before it acts on the
        // model.
        dismiss.invoke()
        block.invoke(data);
    }

}
