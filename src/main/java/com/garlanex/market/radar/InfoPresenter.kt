package com.garlanex.market.radar

import com.garlanex.market.data.MarketRepository
import com.garlanex.market.radar.view.InfoView
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Fills the trial form with what the signed-in user already gave, sends the SMS code and submits
 * the form. A failed submit is reported as such; a failed code or list request leaves the form as it
 * is.
 */
class InfoPresenter(private val repository: MarketRepository) {

    private var view: InfoView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: InfoView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    private fun <T> Observable<T>.run(onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError))
    }

    fun loadData() {
        view?.showUserInfo(DefaultUserRepo.getInstance().loginUser)
    }

    fun sendVerifyCode(phone: String) {
        repository.sendVerifyCode(phone).run({ view?.onVerifyCodeSent() }, { it.printStackTrace() })
    }

    fun getCompanySizes() {
        repository.getCompanySizes().run({ view?.onCompanySizesLoaded(it.companySizes) }, { it.printStackTrace() })
    }

    fun submitInfo(name: String, company: String, companySize: String, phone: String, code: String) {
        repository.submitInfo(name, company, companySize, phone, code).run({ view?.onSubmitResult(true) }, { view?.onSubmitResult(false) })
    }
}
