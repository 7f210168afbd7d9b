/*
 * Accepts a possibly null Disposable on subscribe and takes no action with it.
 */
package com.garlanex.app.common.webview

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object NewCommonWebViewActivityMaterialShoppingEntry:Consumer<Disposable>{
    override fun accept(disposable: Disposable?) {
    }
}
