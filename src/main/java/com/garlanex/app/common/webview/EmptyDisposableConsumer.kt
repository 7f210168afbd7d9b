/*
 * Accepts any Disposable, null included, and ignores it without disposing it.
 */
package com.garlanex.app.common.webview

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object EmptyDisposableConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
    }

}
