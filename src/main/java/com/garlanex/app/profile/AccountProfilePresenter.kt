package com.garlanex.app.profile

import com.common.base.BasePresenter2
import com.common.base.utils.RxSchedulers
import com.garlanex.app.store.perfectInfo.model.CityEvent
import com.garlanex.core.EventBus
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UpdateUserBuilder
import com.garlanex.user.event.LoginStateEvent

/**
 * The signed-in user's account profile: loads it, offers the company sizes, and saves a new
 * avatar, company size or city, showing the account as the server answers it.
 */
class AccountProfilePresenter : BasePresenter2<AccountProfileView>() {

    fun loadUserInfo() {
        addDisposable(DefaultUserRepo.getInstance().getAccountUserObservable()
            .compose(RxSchedulers.ioMain())
            .subscribe({ view?.showUserInfo(it) }, { view?.showLoadError() }))
    }

    fun getCompanySizes() {
        addDisposable(DefaultUserRepo.getInstance().getAllCompanySizes()
            .compose(RxSchedulers.ioMain())
            .subscribe({ view?.showCompanySizes(it.companySizes) }, { view?.showLoadError() }))
    }

    /** The city chosen in CityDialog is saved; after IndustryDialog saved the industry the account is loaded again. */
    fun listenForChoices() {
        addDisposable(EventBus.getInstance().toObservable(CityEvent::class.java)
            .subscribe { update(UpdateUserBuilder().province(it.province).city(it.city)) })
        addDisposable(EventBus.getInstance().toObservable(LoginStateEvent::class.java).subscribe { loadUserInfo() })
    }

    fun updateAvatar(url: String) = update(UpdateUserBuilder().avatar(url))

    fun updateCompanySize(companySize: String) = update(UpdateUserBuilder().companySize(companySize))

    private fun update(builder: UpdateUserBuilder) {
        view?.showDialog(false) { }
        addDisposable(DefaultUserRepo.getInstance().updateProfile(builder)
            .compose(RxSchedulers.ioMain())
            .subscribe({
                view?.hideLoading()
                view?.showUserInfo(it)
            }, {
                view?.hideLoading()
                view?.showLoadError()
            }))
    }
}
