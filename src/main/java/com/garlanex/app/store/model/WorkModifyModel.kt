/*
 * Holds a work being edited as LiveData, loads its detail from the server and sends edits back.
 * getDetail fetches the work, posts it into model and reports success or failure through its
 * callback. editWorkSaveToServer sends selected fields of a caller-supplied MyProjectModel and, on
 * success, hands that same object to block. dismissDialog is called only on the error path, so on
 * success the caller's block must close any open dialog itself.
 */
package com.garlanex.app.store.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.base.net.ResponseObserver
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.remind.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WorkModifyModel :ViewModel(){
    /**
     * Filled by getDetail through postValue, so it may be written from a background thread.
     */
    val model = MutableLiveData<MyProjectModel>()
    val title = MutableLiveData<String>("")

    fun editWorkSaveToServer(
        model: MyProjectModel,
        block: (MyProjectModel) -> Unit,
        dismissDialog: () -> Unit
    ) {
        // Only these five fields of the model are sent, so any other edited field is not saved by
        // this call.
        MakaApplicationLike.getHttpApi().editWork(
            HttpApi.EditWorkByIdParam(
                model.workId,
                model.secondaryCategoryId,
                model.title,
                model.description,
                model.thumb
            )
        )
            .compose(HttpResultTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>() {
                override fun error(e: Throwable) {
                    ToastUtil.showToast("保存失败")
                    dismissDialog()
                }

                // The server's string reply is ignored; the caller gets back the model it passed
                // in, not data from the response.
                override fun next(s: String) {
                    block(model)
                }

                override fun completed() {
                }

                override fun subscribe(d: Disposable) {
                }

            })
    }

    /**
     * Uses a different client, scheduler transformer and observer type from editWorkSaveToServer.
     */
    fun getDetail(uid: String, workId: String, block: (Boolean) -> Unit,) {
        ApiClient.getInstance().create(HttpApi::class.java)
            .getWorkDetailWithUid(uid, workId)
            .compose(RxSchedulers.ioMain())
            .subscribe(object : ResponseObserver<MyProjectModel>() {

                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(myProjectModel: MyProjectModel) {
                    model.postValue(myProjectModel)
                    // postValue hands the value to the main thread later, so model observers may
                    // see the new work after block(true) has already run.
                    block(true)
                }

                override fun onFailure(throwable: Throwable) {
                    block(false)
                }
            })

    }

}
