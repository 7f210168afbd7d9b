package com.garlanex.app.module.designer.ui.contract

import android.content.Intent
import com.common.base.BasePresenter2
import com.garlanex.app.feature.designer.contract.DesignerContract
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.disposables.Disposable

/**
 * What the designer page asks of its presenter; the view and the running requests are kept by BasePresenter2.
 */
abstract class DesignerBasePresenter : BasePresenter2<DesignerContract.DesignerView>() {

    /** Reads the designer id from the page's intent and loads that designer. */
    abstract fun handleIntent(intent: Intent)

    abstract fun showShareDialog()

    /** The header's scroll state as OffsetChangedListener reports it (0 expanded, 1 between, 2 collapsed). */
    abstract fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int)

    /** Ends one running request, e.g. when its loading dialog is cancelled. */
    protected fun removeDisposable(disposable: Disposable) = disposable.dispose()

    /** The page is closing: the running requests end and the view is let go. */
    fun destroy() = detachView()
}
