package com.garlanex.app.team.info

import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.store.perfectInfo.model.CityEvent
import com.garlanex.core.EventBus
import com.garlanex.user.data.user.CompanySizesModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UpdateUserBuilder
import com.garlanex.user.db.bean.User
import com.garlanex.user.event.LoginStateEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The details a team needs before it is created or members are added: fills the form from the account, offers
 * the company sizes, keeps a picked size on the account and submits the whole form.
 */
class CompleteTeamInfoPresenter {
    private var view: CompleteTeamInfoView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: CompleteTeamInfoView) {
        this.view = view
        DefaultUserRepo.getInstance().getAccountUserObservable()
                .compose(RxSchedulers.ioMain())
                .subscribe(userObserver(onFailure = { this.view?.showLoadError() }))
        // The city picked in CityDialog, and the industry IndustryDialog saved on the account
        // (it then posts LoginStateEvent), reach the form.
        disposables.add(EventBus.getInstance().toObservable(CityEvent::class.java)
                .subscribe { this.view?.showCity(it.city) })
        disposables.add(EventBus.getInstance().toObservable(LoginStateEvent::class.java)
                .observeOn(Schedulers.io())
                .flatMap { DefaultUserRepo.getInstance().getAccountUserObservable().take(1) }
                .compose(RxSchedulers.ioMain())
                .subscribe({ this.view?.showIndustry(it.industryName) }, { this.view?.showLoadError() }))
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    fun getCompanySizes() {
        DefaultUserRepo.getInstance().getAllCompanySizes()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<CompanySizesModel>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(model: CompanySizesModel) {
                        view?.showCompanySizePicker(model.companySizes.toMutableList())
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.showLoadError()
                    }
                })
    }

    /** The picked size is kept on the account; the form then shows that size, and what the user typed stays. */
    fun selectCompanySize(companySize: String) {
        DefaultUserRepo.getInstance().updateProfile(UpdateUserBuilder().source("team_create").companySize(companySize))
                .compose(RxSchedulers.ioMain())
                .subscribe(userObserver(onFailure = { view?.showSubmitError() }, onUser = { view?.showCompanySize(companySize) }))
    }

    /** The profile is updated, then the form is marked submitted, so team creation no longer asks for it. */
    fun submit(builder: UpdateUserBuilder) {
        DefaultUserRepo.getInstance().updateProfile(builder)
                .flatMap { DefaultUserRepo.getInstance().uploadForms("1") }
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onSubmitSuccess()
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.showSubmitError()
                    }
                })
    }

    private fun userObserver(onFailure: () -> Unit, onUser: (User) -> Unit = { view?.fillUserInfo(it) }) = object : ResponseObserver<User>() {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(user: User) {
            onUser(user)
        }

        override fun onFailure(e: Throwable?) {
            onFailure()
        }
    }
}
