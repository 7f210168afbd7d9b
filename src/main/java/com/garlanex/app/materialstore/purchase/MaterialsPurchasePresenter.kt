package com.garlanex.app.materialstore.purchase

import com.common.base.utils.RxSchedulers
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UserRepo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

/**
 * Loads what a purchase screen shows besides its materials: the purchase copy from the app config, and for the VIP
 * button and the pay dialog whether a free VIP trial is still offered together with the signed-in user's account
 * balance (in yuan, as the pay dialog compares it with the price). Results go to the attached view until detach.
 */
class MaterialsPurchasePresenter(private val api: HttpApi, private val userRepo: UserRepo) {

    private var view: MaterialsPurchaseView2? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: MaterialsPurchaseView2) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    /** The copy is handed on as null when it can't be had, so the screen keeps its cached or built-in texts. */
    fun loadPurchaseText() {
        disposables.add(api.getPurchaseText()
                .compose(HttpResultTransformer())
                .compose(RxSchedulers.ioToMain())
                .subscribe({ view?.onCopyRightLoaded(it) }, { view?.onCopyRightLoaded(null) }))
    }

    fun loadPrice() {
        val trial = userRepo.allVipPackagesObservable.map { packages ->
            runCatching { packages.seniorVip.canTrial }.getOrDefault(false)
        }
        // Signed out there is no balance to pay from.
        val balance = if (userRepo.isLogin) userRepo.loginUserObservable.take(1).map { it.accountBalance.toFloat() }
        else Observable.just(0f)
        disposables.add(Observable.zip(trial, balance, BiFunction<Boolean, Float, Pair<Boolean, Float>> { t, b -> Pair(t, b) })
                .take(1)
                .compose(RxSchedulers.ioToMain())
                .subscribe({ view?.onPriceLoaded(it.first, it.second) }, { view?.onLoadError() }))
    }

    companion object {
        fun create(): MaterialsPurchasePresenter =
                MaterialsPurchasePresenter(MakaApplicationLike.getHttpApi(), DefaultUserRepo.getInstance())
    }
}
