/*
 * Loads preference data over the network and exposes it as LiveData for a dialog. The HTTP API
 * comes from the application component at construction. getPreferenceSelect starts the request,
 * applies the shared schedulers and posts each successful result into rvListData, which observers
 * read through obserListData. On failure nothing is posted, so the LiveData keeps its previous
 * value.
 */
package com.garlanex.app.store.model

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.util.http.HttpApi
import com.garlanex.store.bean.PreferenceData
import io.reactivex.disposables.Disposable

class CustomDialogViewModel : ViewModel(), LifecycleObserver {

    private val rvListData = MutableLiveData<PreferenceData>()
    val obserListData: MutableLiveData<PreferenceData> = rvListData
    private val api: HttpApi

    init {
        val appComponent = MakaApplicationLike.getAppComponent()
        api = appComponent.httpApi()

    }

    fun getPreferenceSelect() {
        api.getPreferenceList()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : ResponseObserver<PreferenceData>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: PreferenceData) {
                        " $t"

                        // postValue rather than setValue, so delivery works even if this callback
                        // runs off the main thread.
                        rvListData.postValue(t)
                    }

                    override fun onFailure(throwable: Throwable?) {
                        " $throwable"

                    }
                })
    }

    class CustomDialogViewModelFactory : ViewModelProvider.Factory {
        /**
         * Builds a new CustomDialogViewModel whatever class is requested, cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CustomDialogViewModel() as T
    }
}
