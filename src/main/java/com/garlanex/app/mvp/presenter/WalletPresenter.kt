package com.garlanex.app.mvp.presenter

import android.app.Activity
import android.content.DialogInterface
import com.common.base.utils.RxSchedulers
import com.garlanex.app.mvp.view.WalletView
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * The wallet's balance: the signed-in user's account balance (in yuan, two decimals) as the user repo holds it,
 * "0.00" when signed out. The view shows the loading dialog while it loads; cancelling it drops the load.
 */
class WalletPresenter(activity: Activity) {

    private var view: WalletView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: WalletView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        view = null
    }

    fun loadBalance() {
        val repo = DefaultUserRepo.getInstance()
        if (!repo.isLogin) {
            view?.setBalance(format(0.0))
            return
        }
        view?.showDialog(DialogInterface.OnCancelListener { disposables.clear() })
        disposables.add(repo.loginUserObservable.take(1)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    view?.hideDialog()
                    view?.setBalance(format(it.accountBalance))
                }, {
                    view?.hideDialog()
                }))
    }

    private fun format(balance: Double) = String.format(Locale.CHINA, "%.2f", balance)
}
