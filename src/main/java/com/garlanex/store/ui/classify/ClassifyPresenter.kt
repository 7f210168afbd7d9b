package com.garlanex.store.ui.classify

import com.garlanex.store.data.classify.ClassifyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the booths of the classify page ("classify" layout, every industry) and hands them to the
 * view; the repository keeps them in memory, so a second load answers from there.
 */
class ClassifyPresenter(private val repository: ClassifyRepository) {
    private var view: ClassifyView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: ClassifyView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        view = null
    }


    fun loadClassifies() {
        disposables.add(
            repository.getClassifies(LAYOUT, 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    val classifies = model.classifies
                    if (classifies.isNullOrEmpty()) view?.showNoClassifies() else view?.showClassifies(classifies)
                }, { view?.showNoClassifies() })
        )
    }

    companion object {
        const val LAYOUT = "classify"
    }
}
