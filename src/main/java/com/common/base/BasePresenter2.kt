package com.common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A presenter of one view: it holds the view while attached, and the subscriptions it starts end when the
 * view detaches.
 */
abstract class BasePresenter2<V> {

    protected var view: V? = null

    private val disposables = CompositeDisposable()

    open fun attachView(view: V) {
        this.view = view
    }

    open fun attach(view: V) = attachView(view)

    open fun detachView() {
        view = null
        disposables.clear()
    }

    open fun detach() = detachView()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Ends the running subscriptions; the view stays attached. */
    open fun dispose() {
        disposables.clear()
    }
}
